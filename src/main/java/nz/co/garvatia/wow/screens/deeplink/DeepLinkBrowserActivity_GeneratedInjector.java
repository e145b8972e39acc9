/*
 * Declares one method through which a DeepLinkBrowserActivity instance receives its injected
 * members.
 */
package nz.co.garvatia.wow.screens.deeplink;

public interface DeepLinkBrowserActivity_GeneratedInjector {
  void injectDeepLinkBrowserActivity(DeepLinkBrowserActivity deepLinkBrowserActivity);
}
