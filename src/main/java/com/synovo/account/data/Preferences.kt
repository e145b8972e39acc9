package com.synovo.account.data

/**
 * The account values as stored in the shared preferences.
 */
internal data class Preferences(
    val firstName: String,
    val lastName: String,
    val teamCard: String,
    val preferredStores: Set<String>,
)

internal fun Preferences.toAccountSettings() = AccountSettings(
    firstName = firstName,
    lastName = lastName,
    teamCard = teamCard,
    preferredStores = preferredStores,
)
