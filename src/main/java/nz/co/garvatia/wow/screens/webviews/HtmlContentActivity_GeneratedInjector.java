/*
 * Declares one method that takes an HtmlContentActivity to be injected.
 */
package nz.co.garvatia.wow.screens.webviews;

public interface HtmlContentActivity_GeneratedInjector {
  void injectHtmlContentActivity(HtmlContentActivity htmlContentActivity);
}
