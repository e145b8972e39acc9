/*
 * Declares one method through which a ManageAddressActivity instance receives its injected
 * members.
 */
package nz.co.garvatia.wow.screens.addresses;

public interface ManageAddressActivity_GeneratedInjector {
  void injectManageAddressActivity(
      ManageAddressActivity manageAddressActivity);
}
