/*
 * Declares one method through which a RegistrationFragment instance receives its injected members.
 */
package nz.co.garvatia.wow.screens.login;

public interface RegistrationFragment_GeneratedInjector {
  void injectRegistrationFragment(RegistrationFragment registrationFragment);
}
