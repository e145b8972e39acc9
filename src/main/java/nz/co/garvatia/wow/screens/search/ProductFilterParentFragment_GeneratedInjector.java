/*
 * Declares the hook that injects dependencies into a ProductFilterParentFragment.
 */
package nz.co.garvatia.wow.screens.search;

public interface ProductFilterParentFragment_GeneratedInjector {
  void injectProductFilterParentFragment(ProductFilterParentFragment productFilterParentFragment);
}
