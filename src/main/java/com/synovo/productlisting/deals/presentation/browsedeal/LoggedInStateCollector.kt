/*
 * Every emitted login state, true or false, triggers getBrowseTheDealProducts(true), and the
 * emitted value itself is ignored.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import kotlinx.coroutines.flow.FlowCollector

class LoggedInStateCollector(private val fragment: BrowseDealFragment) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        fragment.browseDealViewModel.getBrowseTheDealProducts(true)
    }
}
