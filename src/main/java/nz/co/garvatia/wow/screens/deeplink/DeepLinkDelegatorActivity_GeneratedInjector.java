/*
 * Declares one method through which a DeepLinkDelegatorActivity instance receives its injected
 * members.
 */
package nz.co.garvatia.wow.screens.deeplink;

public interface DeepLinkDelegatorActivity_GeneratedInjector {
  void injectDeepLinkDelegatorActivity(DeepLinkDelegatorActivity deepLinkDelegatorActivity);
}
