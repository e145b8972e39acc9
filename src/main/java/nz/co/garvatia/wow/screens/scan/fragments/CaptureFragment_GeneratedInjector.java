/*
 * Declares one method that injects members into a given CaptureFragment.
 */
package nz.co.garvatia.wow.screens.scan.fragments;

public interface CaptureFragment_GeneratedInjector {
  void injectCaptureFragment(CaptureFragment captureFragment);
}
