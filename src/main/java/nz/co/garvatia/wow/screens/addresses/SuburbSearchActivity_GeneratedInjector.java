/*
 * Declares one method through which a SuburbSearchActivity instance receives its injected members.
 */
package nz.co.garvatia.wow.screens.addresses;

public interface SuburbSearchActivity_GeneratedInjector {
  void injectSuburbSearchActivity(SuburbSearchActivity suburbSearchActivity);
}
