/*
 * Declares one method that injects members into a given ReceiptFragment.
 */
package nz.co.garvatia.wow.screens.scan.fragments;

public interface ReceiptFragment_GeneratedInjector {
  void injectReceiptFragment(ReceiptFragment receiptFragment);
}
