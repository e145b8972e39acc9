/*
 * Checks getErrorData, the extension that turns a throwable into the error model the UI shows.
 * HTTP failures are built as Retrofit HttpExceptions over a raw error body. The body's class,
 * message, status and arguments are parsed, and the class selects the title, action and user
 * message. Non-HTTP throwables and unreadable bodies fall back to the generic message, but the
 * status code is still kept.
 */
package com.drateza.middleware.utils

import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.domain.WarehouseResponse
import com.drateza.middleware.networking.NoConnectivityException
import com.drateza.middleware.networking.toWarehouseException
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import retrofit2.HttpException

/**
 * How a failed call becomes what the screen shows.
 */
@RunWith(RobolectricTestRunner::class)
class ErrorMappingTest {

    /**
     * Retrofit's Response.error accepts only codes of 400 or more. The body string becomes the raw
     * error body that getErrorData parses.
     */
    private fun httpError(code: Int, body: String) =
        HttpException(retrofit2.Response.error<Any>(code, body.toResponseBody()))

    @Test
    fun `an error body maps its class to the message, title and action`() {
        // The class selects a fixed title, action and user message, while the body's own message
        // goes to errorDescription instead.
        val locked = httpError(
            409,
            """{"class":"DemandWare:LOYALTY_CANNOT_LOCK_REWARD","message":"lock failed","status":"1215",
                "arguments":{"productId":"P1","quantity":2}}"""
        ).getErrorData()
        assertEquals(409, locked.code)
        assertEquals("Giveit benefit not applicable", locked.errorTitle)
        assertEquals("Proceed Anyway", locked.errorAction)
        assertTrue(locked.uiMessage!!.startsWith("We're sorry"))
        assertEquals("lock failed", locked.errorDescription)
        assertEquals("P1", locked.arguments?.productId)
        // This class also counts as one of the empty-cart codes.
        assertTrue(locked.hasAnyErrorsCodes(ErrorCodes.CART_EMPTY_ERROR_CODES))

        // For this class, the server's own message is shown unchanged.
        val whitelisted = httpError(400, """{"class":"InvalidCouponCodeException","message":"No such coupon"}""").getErrorData()
        assertEquals("No such coupon", whitelisted.uiMessage)

        // For the review class, a duplicate-submission message is replaced by a fixed text.
        val review = httpError(400, """{"class":"BAZAARVOICE","message":"Duplicate submission found"}""").getErrorData()
        assertEquals("You have already submitted a review.", review.uiMessage)

        // A body that is not JSON yields the generic message, but the HTTP code 500 is still kept.
        val unparsable = httpError(500, "<html>").getErrorData()
        assertEquals(ErrorCodes.GENERICERRORMESSAGE, unparsable.uiMessage)
        assertEquals(500, unparsable.code)
    }

    @Test
    fun `connectivity and raw response failures keep their message and code`() {
        assertEquals("No internet connection.", (NoConnectivityException() as Throwable).getErrorData().uiMessage)

        val raw = Response.Builder().request(Request.Builder().url("http://localhost/").build())
            .protocol(Protocol.HTTP_1_1).code(503).message("down").build()
        // A raw OkHttp response with no body goes through toWarehouseException first, and its 503
        // code survives.
        val error = raw.toWarehouseException().getErrorData()
        assertEquals(ErrorCodes.GENERICERRORMESSAGE, error.uiMessage)
        assertEquals(503, error.code)

        // Any other exception yields the generic message.
        assertEquals(ErrorCodes.GENERICERRORMESSAGE, IllegalStateException("x").getUIMessage())
    }

    @Test
    fun `an error class matches when it contains a listed class`() {
        // Matching works by containment: the full prefixed class contains the listed class, so it
        // matches. A shorter fragment does not match, and neither does a response with no class.
        assertTrue(WarehouseResponse(errorClass = "DemandWare:BasketNotFoundException").hasErrorClass(ErrorCodes.DEL_TOKEN_EXCEPTION))
        assertFalse(WarehouseResponse(errorClass = "Basket").hasErrorClass(ErrorCodes.DEL_TOKEN_EXCEPTION))
        assertFalse(WarehouseResponse().hasErrorClass(ErrorCodes.DEL_TOKEN_EXCEPTION))
    }
}
