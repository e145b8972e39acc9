/*
 * Supplies the team card screen's localized strings from the application context. Each property
 * looks up its string resource again on every read, so nothing is cached between reads.
 */
package nz.co.garvatia.wow.screens.teamcard.ui

import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import android.content.Context
import nz.co.garvatia.wow.R

/**
 * The application context is injected, so this provider holds no reference to an Activity.
 */
class TeamCardResourceProvider @Inject constructor(@ApplicationContext private val context: Context) {
    val cardSavedSuccessTitle: String
        get() = context.getString(R.string.team_card_success_title)

    val cardSavedSuccessMessage: String
        get() = context.getString(R.string.team_card_success_message)

    val cardSaveErrorTitle: String
        get() = context.getString(R.string.team_card_error_title)

    val cardSaveErrorMessage: String
        get() = context.getString(R.string.team_card_error_message)

    val editCardInstructionsMessage: String
        get() = context.getString(R.string.team_card_edit_instructions)

    val viewCardInstructionsMessage: String
        get() = context.getString(R.string.team_card_view_instructions)
}
