/*
 * Declares the one method through which a FasterClickAndCollectDialogFragment instance receives
 * its dependencies.
 */
package nz.co.garvatia.wow.screens.checkout;

public interface FasterClickAndCollectDialogFragment_GeneratedInjector {
  void injectFasterClickAndCollectDialogFragment(
      FasterClickAndCollectDialogFragment fasterClickAndCollectDialogFragment);
}
