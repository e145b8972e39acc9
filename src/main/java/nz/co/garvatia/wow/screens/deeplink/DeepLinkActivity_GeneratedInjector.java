/*
 * Declares one method through which a DeepLinkActivity instance receives its injected members.
 */
package nz.co.garvatia.wow.screens.deeplink;

public interface DeepLinkActivity_GeneratedInjector {
  void injectDeepLinkActivity(DeepLinkActivity deepLinkActivity);
}
