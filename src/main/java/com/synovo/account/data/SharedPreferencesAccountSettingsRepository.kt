/*
 * Exposes account settings as a Flow by converting each Preferences snapshot from the data source,
 * and passes team card writes to it.
 */
package com.synovo.account.data

import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

internal class SharedPreferencesAccountSettingsRepository(
    private val dataSource: SharedPreferencesDataSource,
) : AccountSettingsRepository {

    override val accountSettings: Flow<AccountSettings> =
        dataSource.preferences.map { it.toAccountSettings() }

    /**
     * The write changes SharedPreferences, so collectors of accountSettings receive a fresh
     * snapshot.
     */
    override suspend fun setTeamCard(teamCard: String) {
        dataSource.setTeamCard(teamCard)
    }
}
