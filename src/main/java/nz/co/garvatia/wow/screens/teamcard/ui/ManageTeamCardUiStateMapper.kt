/*
 * Builds and transitions ManageTeamCardUiState values, taking instruction, title and message text
 * from TeamCardResourceProvider. A blank card number starts the screen in Edit and any other
 * starts it in View. Saving moves Edit to an updating copy and then to a success or error copy.
 * The screen can switch between View and Edit while keeping the number.
 */
package nz.co.garvatia.wow.screens.teamcard.ui

import javax.inject.Inject
import nz.co.garvatia.wow.screens.teamcard.ui.ManageTeamCardUiState.Edit
import nz.co.garvatia.wow.screens.teamcard.ui.ManageTeamCardUiState.Modal
import nz.co.garvatia.wow.screens.teamcard.ui.ManageTeamCardUiState.View

class ManageTeamCardUiStateMapper @Inject constructor(private val resourceProvider: TeamCardResourceProvider) {
    /**
     * Whitespace counts as blank, so "  " gives Edit with that string kept unchanged.
     */
    fun toUiState(teamCardNumber: String): ManageTeamCardUiState =
        if (teamCardNumber.isNotBlank()) {
            View(
                teamCardNumber = teamCardNumber,
                info = resourceProvider.viewCardInstructionsMessage,
            )
        } else {
            Edit(
                teamCardNumber = teamCardNumber,
                info = resourceProvider.editCardInstructionsMessage,
            )
        }

    fun toLoadingUiState(uiState: Edit): Edit = uiState.copy(
        updating = true,
    )

    fun toSuccessUiState(uiState: Edit, cardNumber: String): Edit = uiState.copy(
        teamCardNumber = cardNumber,
        updating = false,
        successMessage = Modal(
            title = resourceProvider.cardSavedSuccessTitle,
            message = resourceProvider.cardSavedSuccessMessage,
        ),
    )

    /**
     * Clears updating but keeps teamCardNumber and any earlier successMessage, because copy
     * replaces only the named fields.
     */
    fun toErrorUiState(uiState: Edit, error: Throwable): Edit = uiState.copy(
        updating = false,
        errorMessage = Modal(
            title = resourceProvider.cardSaveErrorTitle,
            message = resourceProvider.cardSaveErrorMessage,
        ),
    )

    fun toViewCardUiState(uiState: Edit): View = View(
        teamCardNumber = uiState.teamCardNumber,
        info = resourceProvider.viewCardInstructionsMessage,
    )

    /**
     * Builds a new Edit rather than copying, so updating, successMessage and errorMessage go back
     * to their defaults.
     */
    fun toEditCardUiState(uiState: View): Edit = Edit(
        teamCardNumber = uiState.teamCardNumber,
        info = resourceProvider.editCardInstructionsMessage,
    )

    fun toEditCardWithTeamCardNumberUiState(uiState: Edit, teamCardNumber: String): Edit = uiState.copy(
        teamCardNumber = teamCardNumber,
        info = resourceProvider.editCardInstructionsMessage,
    )
}
