/*
 * Keeps the fully qualified HtmlContentViewModel class name in one public static string.
 */
package nz.co.garvatia.wow.screens.webviews;

public abstract class HtmlContentViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "nz.co.garvatia.wow.screens.webviews.HtmlContentViewModel";
}
