/*
 * Wraps the fragment's sign-up navigation as a no-argument callback that runs on each invoke.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

class NavigateToSignUpScreen(private val receiver: BrowseDealFragment) : Function0<Unit> {
    override fun invoke() {
        receiver.navigateToSignUpScreen()
    }
}
