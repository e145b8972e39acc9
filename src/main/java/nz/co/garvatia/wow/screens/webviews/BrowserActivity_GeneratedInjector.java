/*
 * Declares one method that takes a BrowserActivity to be injected.
 */
package nz.co.garvatia.wow.screens.webviews;

public interface BrowserActivity_GeneratedInjector {
  void injectBrowserActivity(BrowserActivity browserActivity);
}
