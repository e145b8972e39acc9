/*
 * Declares one method through which a BrowseFragment instance receives its injected members.
 */
package nz.co.garvatia.wow.screens.browse;

public interface BrowseFragment_GeneratedInjector {
  void injectBrowseFragment(BrowseFragment browseFragment);
}
