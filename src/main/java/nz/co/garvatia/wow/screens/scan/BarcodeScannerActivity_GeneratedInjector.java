/*
 * Declares one method that injects dependencies into a given BarcodeScannerActivity instance.
 */
package nz.co.garvatia.wow.screens.scan;

public interface BarcodeScannerActivity_GeneratedInjector {
  void injectBarcodeScannerActivity(BarcodeScannerActivity barcodeScannerActivity);
}
