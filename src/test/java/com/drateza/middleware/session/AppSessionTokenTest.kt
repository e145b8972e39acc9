/*
 * Exercises AppSession's token handling and login state against real TokenManager and
 * CredentialManager instances backed by Robolectric shared preferences. Tokens arrive through
 * processTokenFrom on hand-built OkHttp responses that carry the token, expiry and version
 * headers. sentToken reads back the header that putCurrentTokenIn adds to an outgoing request, so
 * the tests check the token that would actually be sent.
 */
package com.drateza.middleware.session

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import com.drateza.middleware.manager.CredentialManager
import com.drateza.middleware.manager.TokenManager
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AppSessionTokenTest {

    private val prefs = ApplicationProvider.getApplicationContext<Context>()
        .getSharedPreferences("session", Context.MODE_PRIVATE)
    private val session = AppSession(TokenManager(), CredentialManager(prefs))

    /**
     * OkHttp's Response.Builder needs a request, protocol, code and message before build succeeds.
     * The body defaults to an empty JSON object so that error handling always has a body to read.
     */
    private fun response(code: Int, vararg headers: Pair<String, String>, body: String = "{}"): Response =
        Response.Builder()
            .request(Request.Builder().url("http://localhost/API/getcart.json").build())
            .protocol(Protocol.HTTP_1_1).code(code).message("m")
            .apply { headers.forEach { header(it.first, it.second) } }
            .body(body.toResponseBody())
            .build()

    /**
     * The expiry is fixed at 30 minutes, so a token that has just been processed still counts as
     * valid.
     */
    private fun tokenResponse(token: String, version: String) =
        response(200, "X-TWL-Token" to token, "X-TWL-Token-Expiry-Minutes" to "30", "X-TWL-Token-Version" to version)

    private fun sentToken(): String? =
        Request.Builder().url("http://localhost/").also { session.putCurrentTokenIn(it) }.build().header("X-TWL-Token")

    @Test
    fun `only a newer token version replaces the held token`() {
        session.processTokenFrom(tokenResponse("t1", "2"))
        assertEquals("t1", sentToken())
        assertTrue(session.isValidToken())

        // Version 1 is older than the held version and version 2 equals it, so neither replaces
        // t1. Only a strictly greater version wins, as the next step with version 3 shows.
        session.processTokenFrom(tokenResponse("t0", "1"))
        session.processTokenFrom(tokenResponse("t2", "2"))
        assertEquals("t1", session.token)

        session.processTokenFrom(tokenResponse("t3", "3"))
        assertEquals("t3", sentToken())
    }

    @Test
    fun `failed calls drop the token on 401 unless the gift card class says otherwise`() {
        session.processTokenFrom(tokenResponse("t1", "1"))
        // A 401 whose body class is BAD_GIFTCARD leaves the held token in place.
        session.processTokenFrom(response(401, body = """{"class":"BAD_GIFTCARD"}"""))
        assertEquals("t1", session.token)

        // Even a 400 clears the token when its body class contains the basket-not-found class.
        // With no token held, isTokenExpired reports true.
        session.processTokenFrom(response(400, body = """{"class":"DemandWare:BasketNotFoundException"}"""))
        assertNull(session.token)
        assertTrue(session.isTokenExpired())
    }

    @Test
    fun `saved credentials log the user in and logging out clears them`() {
        assertFalse(session.isLoggedIn)
        // With nothing saved, the authorization header falls back to Guest.
        assertEquals("Guest", session.authorizationHeader)

        session.saveCredentials("ann@example.com", "c2VjcmV0")
        assertTrue(session.isLoggedIn())
        assertEquals("ann@example.com", session.userName)
        // Once credentials are saved, the header switches to the Encrypted form.
        assertTrue(session.authorizationHeader!!.startsWith("Encrypted "))

        session.onUserLogout()
        // Logout is checked through the current value of the login flow.
        assertFalse(session.isLoggedInFlow().value)
    }
}
