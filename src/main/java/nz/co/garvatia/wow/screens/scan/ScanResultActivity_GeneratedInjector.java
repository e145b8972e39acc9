/*
 * Declares one method that injects dependencies into a given ScanResultActivity instance.
 */
package nz.co.garvatia.wow.screens.scan;

public interface ScanResultActivity_GeneratedInjector {
  void injectScanResultActivity(ScanResultActivity scanResultActivity);
}
