/*
 * Tracks a session token taken from response headers, along with its version and an absolute
 * expiry time, and decides when to drop it. Each response passes through processTokenFrom, which
 * stores a newer token on success or clears the stored one for certain error bodies. Outgoing
 * requests receive the token through putCurrentTokenIn, and callers use isTokenExpired to learn
 * when it is close to running out.
 */
package com.drateza.middleware.manager

import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.networking.toWarehouseResponse
import java.text.ParseException
import okhttp3.Request
import okhttp3.Response
import timber.log.Timber

class TokenManager {

    var token: String? = null
        private set
    private var tokenVersion: Int? = null
    private var tokenExpireDateTime: Long? = null

    fun processTokenFrom(response: Response) {
        if (response.isSuccessful) {
            val newToken = response.header("X-TWL-Token", null)

            val expiryMinStr = response.header("X-TWL-Token-Expiry-Minutes", null)
            // Expiry is stored as an absolute time: a header of 30 read at time T gives T +
            // 1,800,000 ms. A non-numeric header gives null.
            val newTokenExpiryMinutes = expiryMinStr?.let {
                try {
                    val currentTime = System.currentTimeMillis()
                    val tokenTimeExpiry = currentTime + (TOKEN_VALIDITY_MIN * expiryMinStr.toInt())
                    tokenTimeExpiry
                } catch (e: NumberFormatException) {
                    Timber.e(e, "Error while parsing token minutes.")
                    null
                }
            }

            val newTokenVersion = try {
                response.header("X-TWL-Token-Version", null)?.toInt()
            } catch (e: NumberFormatException) {
                Timber.e(e, "Could not convert new token version to Int.")
                null
            }

            // A missing, blank or unparseable header among the three leaves the stored token
            // unchanged.
            if (newToken.isNullOrBlank() || newTokenExpiryMinutes == null || newTokenVersion == null) {
                return
            }

            // Only a strictly higher version replaces the token, so a response that repeats the
            // current version does not extend its expiry.
            if (tokenVersion == null || newTokenVersion > tokenVersion!!) {
                saveToken(newToken, newTokenVersion, newTokenExpiryMinutes)
            }
        } else {
          // CHECK for token ERRORS
          val tokenErrorDto = response.toWarehouseResponse()
          val shouldNotDeleteTokenFor401 =
              tokenErrorDto?.hasErrorClass(ErrorCodes.IGNORED_401_ERRORS) == true
          val shouldDeleteTokenFor200 =
              tokenErrorDto?.hasErrorClass(ErrorCodes.DEL_TOKEN_EXCEPTION) == true

          // Removes the token on a 401 unless the body's error class is in the ignored list, or on
          // any status whose error class calls for deletion. A body that parses to null matches
          // neither class, so a 401 then removes the token.
          if ((response.code == 401 && !shouldNotDeleteTokenFor401) || shouldDeleteTokenFor200
          ) {
            removeToken()
        }
        }
    }

    fun putCurrentTokenIn(builder: Request.Builder) {
        token?.let {
            // The header is added whenever a token is held, without checking whether it has
            // expired.
            builder.header("X-TWL-Token", it)
        }
    }

    @Synchronized
    fun onUserLogOut() {
        token = null
        tokenVersion = null
        tokenExpireDateTime = null
    }

    @Synchronized
    fun isTokenExpired(): Boolean {
        val safeExpiryDateTime = tokenExpireDateTime
        if (token.isNullOrBlank() || safeExpiryDateTime == null) {
            return true
        }

        // Counts as expired once less than one minute remains, so 59,000 ms left returns true.
        return try {
            val currentTime = System.currentTimeMillis()
            (safeExpiryDateTime - currentTime) < BUFFER_BEFORE_TOKEN_EXPIRE
        } catch (e: ParseException) {
            Timber.e(e, "Error while parsing token ")
            true
        }
    }

    fun isValidToken() = !isTokenExpired()

    @Synchronized
    private fun saveToken(token: String, tokenVersion: Int, tokenExpireDateTime: Long) {
        this.token = token
        this.tokenVersion = tokenVersion
        this.tokenExpireDateTime = tokenExpireDateTime
    }

    @Synchronized
    fun removeToken() {
        token = null
        tokenVersion = null
        tokenExpireDateTime = null
    }

    companion object {
        // Milliseconds per minute of the server-given expiry
        private const val TOKEN_VALIDITY_MIN = 60000
        private const val BUFFER_BEFORE_TOKEN_EXPIRE = 1 * 60 * 1000 // 1 minute
    }
}
