/*
 * Has one static method, provide, which always returns true.
 */
package nz.co.garvatia.wow.screens.webviews;

public abstract class HtmlContentViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
