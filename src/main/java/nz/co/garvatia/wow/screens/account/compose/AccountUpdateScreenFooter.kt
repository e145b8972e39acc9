/*
 * Composable function object that holds the marketing opt-in and active-join flags and both
 * callbacks, and passes them all unchanged to Footer when invoked.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.runtime.Composable

internal class AccountUpdateScreenFooter(
    private val marketingOptIn: Boolean,
    private val activeJoin: Boolean,
    private val onCheckedChange: (Boolean) -> Unit,
    private val onUserAction: (AccountUpdateAction) -> Unit
) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {
        Footer(marketingOptIn, activeJoin, onCheckedChange, onUserAction)
    }

}
