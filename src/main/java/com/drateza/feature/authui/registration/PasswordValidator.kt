/*
 * Checks a password against complexity rules from config and returns whether it passes, plus a
 * message when it fails. The checks run in a fixed order and stop at the first failure. Only empty
 * input gets its own string; every other failure returns the config's description.
 */
package com.drateza.feature.authui.registration

import javax.inject.Inject
import com.drateza.coreui.utils.ResourceProvider
import com.drateza.feature.authui.R
import com.synovo.config.Config

class PasswordValidator @Inject constructor(
    private val config: Config,
    private val resourceProvider: ResourceProvider
){
    fun validate(password: String?): Pair<Boolean, String?> {
        // Read on every call rather than cached at construction.
        val passwordComplexity= config.getPasswordComplexity()
        if (password.isNullOrEmpty()) {
            return Pair(false, resourceProvider.getString(R.string.please_enter_password))
        }

        // A minLength of zero or less turns this rule off; with 10, a 9-character password fails.
        if (passwordComplexity.minLength > 0 && password.length < passwordComplexity.minLength) {
            return Pair(false, passwordComplexity.description)
        }

        val minSpecial = passwordComplexity.minSpecialChars

        // Anything that is neither a letter nor a digit counts, spaces included: "ab# 1" has two.
        val specialChars = password.count { !it.isLetterOrDigit() }

        if (minSpecial > 0 && specialChars < minSpecial) {
            return Pair(false, passwordComplexity.description)
        }

        val minHasLetter = password.any { it.isLetter() }
        if (passwordComplexity.forceLetters && !minHasLetter) {
            return Pair(false, passwordComplexity.description)
        }

        val minHasDigit = password.any { it.isDigit() }
        if (passwordComplexity.forceNumbers && !minHasDigit) {
            return Pair(false, passwordComplexity.description)
        }

        val hasUpper = password.any { it.isUpperCase() }
        val hasLower = password.any { it.isLowerCase() }
        // Passes only with at least one upper-case and one lower-case letter.
        if (passwordComplexity.forceMixedCase && (!hasUpper|| !hasLower)) {
            return Pair(false, passwordComplexity.description)
        }
        return Pair(true, null)
    }
}
