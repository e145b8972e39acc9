/*
 * Declares the one injection method that supplies a SpecialsFragment's dependencies.
 */
package nz.co.garvatia.wow.screens.specials;

public interface SpecialsFragment_GeneratedInjector {
  void injectSpecialsFragment(SpecialsFragment _specialsFragment);
}
