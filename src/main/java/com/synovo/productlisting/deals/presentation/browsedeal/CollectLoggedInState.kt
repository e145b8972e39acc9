/*
 * Collects login-state changes and reloads deals on each one, suspending until the flow ends or
 * the coroutine is cancelled.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

suspend fun collectLoggedInState(fragment: BrowseDealFragment) {
    fragment.browseDealViewModel.loggedInStateChanged.collect(LoggedInStateCollector(fragment))
}
