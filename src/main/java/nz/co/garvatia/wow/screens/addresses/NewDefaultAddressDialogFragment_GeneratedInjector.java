/*
 * Declares the single method through which a NewDefaultAddressDialogFragment receives its injected
 * members.
 */
package nz.co.garvatia.wow.screens.addresses;

public interface NewDefaultAddressDialogFragment_GeneratedInjector {
  void injectNewDefaultAddressDialogFragment(
      NewDefaultAddressDialogFragment newDefaultAddressDialogFragment);
}
