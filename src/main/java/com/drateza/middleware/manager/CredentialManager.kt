/*
 * Keeps the signed-in user's name and encrypted password in memory, copies them into
 * SharedPreferences, and publishes a logged-in flag as a StateFlow. Saving and removing both set
 * the fields first, then emit the flag, then queue the preference write. The authorization header
 * is built from whichever pair is held at the moment of the call.
 */
package com.drateza.middleware.manager

import android.content.SharedPreferences
import com.drateza.middleware.networking.ApiUrlBuilder
import java.lang.ref.WeakReference
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

class CredentialManager(sharedPref: SharedPreferences) {
    /**
     * If the preferences object has been collected, get() returns null and every read and write
     * below is skipped without error.
     */
    private val sharedPrefWeakRef = WeakReference(sharedPref)

    var userName: String? = sharedPrefWeakRef.get()?.getString(SP_USER_NAME, null)
        private set
    private var encryptedPassword: String? =
        sharedPrefWeakRef.get()?.getString(SP_USER_PASS, null)

    /**
     * Must stay below the two credential fields, because property initializers run in declaration
     * order and isGuest reads them.
     */
    private val _isLoggedIn = MutableStateFlow(!isGuest())
    val isLoggedIn = _isLoggedIn.asStateFlow()

    private fun isGuest(): Boolean {
        return userName.isNullOrBlank() || encryptedPassword.isNullOrBlank()
    }

    fun onUserLogOut() {
        removeCredentials()
    }

    @Synchronized
    fun saveCredentials(userName: String, encryptedPassword: String) {
        this.userName = userName
        this.encryptedPassword = encryptedPassword
        _isLoggedIn.update { true }

        sharedPrefWeakRef.get()?.edit()?.apply {
            putString(SP_USER_NAME, userName)
            putString(SP_USER_PASS, encryptedPassword)
            apply()
        }
    }

    @Synchronized
    fun removeCredentials() {
        userName = null
        encryptedPassword = null
        _isLoggedIn.update { false }

        sharedPrefWeakRef.get()?.edit()?.apply {
            // Both fields are null at this point, and putString with null removes the key, so the
            // next instance starts as a guest.
            putString(SP_USER_NAME, userName)
            putString(SP_USER_PASS, encryptedPassword)
            apply()
        }
    }

    @Synchronized
    fun getAuthorizationHeader(): String? =
        if (isGuest()) "Guest"
        else ApiUrlBuilder.getEncryptedAuthHeaderForUser(userName, encryptedPassword)

    companion object {
        private const val SP_USER_NAME = "userName"
        private const val SP_USER_PASS = "userPass"
    }
}
