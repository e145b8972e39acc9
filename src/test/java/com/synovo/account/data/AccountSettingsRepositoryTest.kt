/*
 * Checks that SharedPreferencesAccountSettingsRepository builds AccountSettings from raw
 * preference keys through SharedPreferencesDataSource. It also checks that a team card the
 * repository has just set is read back through the same flow.
 */
package com.synovo.account.data

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AccountSettingsRepositoryTest {

    private val prefs = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("account", Context.MODE_PRIVATE)

    private val repository = SharedPreferencesAccountSettingsRepository(
        SharedPreferencesDataSource(prefs, AccountDataModule.provideIdentityMapJsonAdapter())
    )

    @Test
    fun `settings come from the stored preferences and a new team card is read back`() = runBlocking {
        // commit writes synchronously, so the values are in place before the flow is read. The
        // stores are stored as a JSON map of id to id and come back as a set, so the stored order
        // 12, 7 still equals the set 7, 12.
        prefs.edit().putString("firstName", "Ana").putString("PREF_SELECTED_STORES", """{"12":"12","7":"7"}""").commit()

        repository.setTeamCard("9921")

        assertEquals(AccountSettings("Ana", "", "9921", setOf("7", "12")), repository.accountSettings.first())
    }

    @Test
    fun `missing values read as empty`() = runBlocking {
        // With nothing stored, each string reads as empty and the store set reads as empty.
        assertEquals(AccountSettings("", "", "", emptySet()), repository.accountSettings.first())
    }
}
