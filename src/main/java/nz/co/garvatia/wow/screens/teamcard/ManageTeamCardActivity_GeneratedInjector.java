/*
 * Declares one method that takes a ManageTeamCardActivity to be injected.
 */
package nz.co.garvatia.wow.screens.teamcard;

public interface ManageTeamCardActivity_GeneratedInjector {
  void injectManageTeamCardActivity(ManageTeamCardActivity manageTeamCardActivity);
}
