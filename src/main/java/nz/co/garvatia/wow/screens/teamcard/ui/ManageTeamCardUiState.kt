/*
 * Describes the team card screen's states: Loading, an editable form that can show a save spinner
 * and success or error modals, or a read-only view.
 */
package nz.co.garvatia.wow.screens.teamcard.ui

sealed interface ManageTeamCardUiState {
    object Loading : ManageTeamCardUiState

    data class Edit(
        val teamCardNumber: String,
        val updating: Boolean = false,
        val successMessage: Modal? = null,
        val errorMessage: Modal? = null,
        val info: String,
    ) : ManageTeamCardUiState

    data class View(
        val teamCardNumber: String,
        val info: String,
    ) : ManageTeamCardUiState

    data class Modal(
        val title: String,
        val message: String,
    )
}
