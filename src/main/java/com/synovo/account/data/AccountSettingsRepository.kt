/*
 * Exposes account settings as a stream and lets callers store a team card.
 */
package com.synovo.account.data

import kotlinx.coroutines.flow.Flow

interface AccountSettingsRepository {
    val accountSettings: Flow<AccountSettings>

    suspend fun setTeamCard(teamCard: String)
}
