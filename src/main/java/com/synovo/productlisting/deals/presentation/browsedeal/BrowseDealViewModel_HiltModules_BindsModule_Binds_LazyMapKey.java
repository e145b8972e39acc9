/*
 * Holds BrowseDealViewModel's fully qualified class name in a static string that is not final.
 */
package com.synovo.productlisting.deals.presentation.browsedeal;

public abstract class BrowseDealViewModel_HiltModules_BindsModule_Binds_LazyMapKey {
  public static String lazyClassKeyName = "com.synovo.productlisting.deals.presentation.browsedeal.BrowseDealViewModel";
}
