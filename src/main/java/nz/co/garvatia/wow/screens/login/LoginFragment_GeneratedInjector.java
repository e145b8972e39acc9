/*
 * Declares one method through which a LoginFragment instance receives its injected members.
 */
package nz.co.garvatia.wow.screens.login;

public interface LoginFragment_GeneratedInjector {
  void injectLoginFragment(LoginFragment loginFragment);
}
