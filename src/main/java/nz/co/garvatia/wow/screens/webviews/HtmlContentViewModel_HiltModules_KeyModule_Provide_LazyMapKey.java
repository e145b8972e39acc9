/*
 * Stores the full HtmlContentViewModel class name in a single public static string field.
 */
package nz.co.garvatia.wow.screens.webviews;

public abstract class HtmlContentViewModel_HiltModules_KeyModule_Provide_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.webviews.HtmlContentViewModel";
}
