/*
 * Captures an update action and its callback, and when invoked as composable content renders Title
 * with both unchanged.
 */
package nz.co.garvatia.wow.screens.account.compose

import androidx.compose.runtime.Composable

internal class AccountUpdateScreenTitleContent(
    private val accountUpdateAction: AccountUpdateAction,
    private val onUserAction: (AccountUpdateAction) -> Unit
) : @Composable () -> Unit {

    @Composable
    override operator fun invoke() {
        Title(accountUpdateAction, onUserAction)
    }

}
