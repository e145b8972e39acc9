/*
 * Function object that captures the terms-or-policy flag and update state, then draws
 * ContentWebView with them when invoked as composable content.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.runtime.Composable
import nz.co.garvatia.wow.screens.account.AccountUpdateState

internal class AccountUpdateScreenContentWebView(
    private val isTermsOrPolicy: Boolean,
    private val accountUpdateState: AccountUpdateState
) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {
        ContentWebView(isTermsOrPolicy, accountUpdateState)
    }

}
