/*
 * Declares one method that injects dependencies into a given ReceiptRelatedHintsActivity instance.
 */
package nz.co.garvatia.wow.screens.scan;

public interface ReceiptRelatedHintsActivity_GeneratedInjector {
  void injectReceiptRelatedHintsActivity(ReceiptRelatedHintsActivity receiptRelatedHintsActivity);
}
