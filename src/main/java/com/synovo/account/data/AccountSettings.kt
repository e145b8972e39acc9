/*
 * Immutable holder for the account fields the repository exposes. It implements equals, hashCode
 * and toString by hand over all four properties, comparing field by field the way a data class
 * would. Stores compare as sets, so their order never affects equality.
 */
package com.synovo.account.data

class AccountSettings(
    val firstName: String,
    val lastName: String,
    val teamCard: String,
    val preferredStores: Set<String>,
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is AccountSettings) return false
        if (firstName != other.firstName) return false
        if (lastName != other.lastName) return false
        if (teamCard != other.teamCard) return false
        if (preferredStores != other.preferredStores) return false
        return true
    }

    /**
     * Folds the field hashes with the factor 31 in declaration order, using the same four fields
     * as equals so equal objects hash alike.
     */
    override fun hashCode(): Int {
        return ((firstName.hashCode() * 31 + lastName.hashCode()) * 31 + teamCard.hashCode()) * 31 +
            preferredStores.hashCode()
    }

    override fun toString(): String {
        return "AccountSettings(firstName=$firstName, lastName=$lastName, teamCard=$teamCard, " +
            "preferredStores=$preferredStores)"
    }
}
