/*
 * Declares the one method through which a DismissNotificationReceiver instance receives its
 * dependencies.
 */
package nz.co.garvatia.wow.infrastructure.pushnotifications;

public interface DismissNotificationReceiver_GeneratedInjector {
  void injectDismissNotificationReceiver(DismissNotificationReceiver dismissNotificationReceiver);
}
