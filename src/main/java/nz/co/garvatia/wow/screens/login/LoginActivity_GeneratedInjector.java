/*
 * Declares one method through which a LoginActivity instance receives its injected members.
 */
package nz.co.garvatia.wow.screens.login;

public interface LoginActivity_GeneratedInjector {
  void injectLoginActivity(LoginActivity loginActivity);
}
