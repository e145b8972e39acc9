/*
 * Declares the hook that injects dependencies into a ProductFilterChildrenFragment.
 */
package nz.co.garvatia.wow.screens.search;

public interface ProductFilterChildrenFragment_GeneratedInjector {
  void injectProductFilterChildrenFragment(ProductFilterChildrenFragment productFilterChildrenFragment);
}
