/*
 * Load states of the account-update screen: idle, loading, success with any payload, or error.
 */
package nz.co.garvatia.wow.screens.account

sealed class AccountUpdateState {
    object Idle : AccountUpdateState()
    object Loading : AccountUpdateState()
    data class Success(val data: Any?) : AccountUpdateState()
    data class Error(private val error: Throwable) : AccountUpdateState()
}
