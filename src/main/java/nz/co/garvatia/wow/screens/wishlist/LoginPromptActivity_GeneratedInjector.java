/*
 * Declares one method that takes a LoginPromptActivity to be injected.
 */
package nz.co.garvatia.wow.screens.wishlist;

public interface LoginPromptActivity_GeneratedInjector {
  void injectLoginPromptActivity(LoginPromptActivity loginPromptActivity);
}
