/*
 * Reads the account fields from SharedPreferences into a Preferences snapshot and streams a new
 * snapshot after each change. The flow emits the current values first, then reads every key again
 * whenever any preference changes, until the collector cancels. Writes go through put, whose edit
 * fires that same listener.
 */
package com.synovo.account.data

import android.content.SharedPreferences
import androidx.core.content.edit
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

internal class SharedPreferencesDataSource(
    private val sharedPreferences: SharedPreferences,
    private val preferredStoresAdapter: IdentityMapJsonAdapter,
) {

    val preferences: Flow<Preferences> = callbackFlow {
        // Emitting before the listener is registered gives a new collector the current state at
        // once instead of only after the next change.
        trySend(currentPreferences())

        // The changed key is ignored, so a write to any preference, even an unrelated one,
        // triggers a full re-read.
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { _, _ ->
            trySend(currentPreferences())
        }

        sharedPreferences.registerOnSharedPreferenceChangeListener(listener)

        // Keeps the flow open while it is collected and removes the listener on cancellation.
        awaitClose {
            sharedPreferences.unregisterOnSharedPreferenceChangeListener(listener)
        }
    }

    fun setTeamCard(teamCard: String) {
        put("TEAM_CARD", teamCard)
    }

    private fun put(key: String, value: String) {
        sharedPreferences.edit {
            putString(key, value)
        }
    }

    private fun currentPreferences(): Preferences {
        // Missing name and team card keys become empty strings, never null.
        val firstName = sharedPreferences.getString("firstName", null).orEmpty()
        val lastName = sharedPreferences.getString("lastName", null).orEmpty()
        val teamCard = sharedPreferences.getString("TEAM_CARD", null).orEmpty()
        // The stores are saved as a JSON string; a missing key or a null decode gives an empty
        // set.
        val preferredStores = sharedPreferences.getString("PREF_SELECTED_STORES", null)
            ?.let(preferredStoresAdapter::fromJson)
            ?: emptySet<String>()

        return Preferences(firstName, lastName, teamCard, preferredStores)
    }
}
