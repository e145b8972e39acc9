/*
 * Declares one method that injects dependencies into a BrowseDealFragment.
 */
package com.synovo.productlisting.deals.presentation.browsedeal;

public interface BrowseDealFragment_GeneratedInjector {
  void injectBrowseDealFragment(BrowseDealFragment browseDealFragment);
}
