/*
 * Returns a constant true; nothing is read and no state is kept.
 */
package com.synovo.productlisting.deals.presentation.browsedeal;

public abstract class BrowseDealViewModel_HiltModules$KeyModule {
  public static boolean provide() {
    return true;
  }
}
