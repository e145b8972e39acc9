/*
 * Declares one method for injecting members into an EnterReceiptCodeDialogFragment instance.
 */
package nz.co.garvatia.wow.screens.scan.fragments;

public interface EnterReceiptCodeDialogFragment_GeneratedInjector {
  void injectEnterReceiptCodeDialogFragment(
      EnterReceiptCodeDialogFragment enterReceiptCodeDialogFragment);
}
