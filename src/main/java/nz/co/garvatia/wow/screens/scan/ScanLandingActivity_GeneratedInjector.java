/*
 * Declares one method that injects dependencies into a given ScanLandingActivity instance.
 */
package nz.co.garvatia.wow.screens.scan;

public interface ScanLandingActivity_GeneratedInjector {
  void injectScanLandingActivity(ScanLandingActivity scanLandingActivity);
}
