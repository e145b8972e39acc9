/*
 * Turns any Throwable into ErrorData for display. An HTTP error has its body parsed, and its error
 * class is matched against the ErrorCodes tables by case-insensitive substring. Connectivity and
 * Warehouse exceptions pass their own message through. Anything else gets the generic message.
 */
package com.drateza.middleware.utils

import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.domain.ErrorData
import com.drateza.middleware.networking.NoConnectivityException
import com.drateza.middleware.networking.WarehouseException
import com.drateza.middleware.networking.toWarehouseResponse
import retrofit2.HttpException

fun Throwable.getUIMessage() = getErrorData().uiMessage

fun Throwable.getErrorData(): ErrorData {
    val errorData: ErrorData
    when (this) {
        is HttpException -> {
            // The smart cast makes this resolve to the more specific HttpException.getErrorData
            // below, not back to this function.
            errorData = getErrorData()
        }
        is NoConnectivityException -> {
            errorData = ErrorData(uiMessage = message)
        }
        is WarehouseException -> {
            errorData = ErrorData(uiMessage = message, code = response?.code)
        }
        else -> {
            errorData = ErrorData(uiMessage = ErrorCodes.GENERICERRORMESSAGE)
        }
    }
    return errorData
}

/* Parses the error body as a Warehouse response and maps its error class and message
 * to a title, an action and a UI message using the tables in ErrorCodes.*/
fun HttpException.getErrorData(): ErrorData {
    // This reads the OkHttp body stream, which can be consumed only once.
    val errorBody = response()?.errorBody()?.string()

    // With no body, or a body that does not parse, the result falls back to the generic message
    // with the HTTP code and exception message.
    val response = errorBody?.toWarehouseResponse()
        ?: return ErrorData(ErrorCodes.GENERICERRORMESSAGE, code(), null, null, message())

    // Takes the first row whose key at index 0 appears in errorClass; a null errorClass never
    // matches, and a row with no second element gives null.
    val title = ErrorCodes.CUSTOM_TITLE_ERRORS.firstOrNull {
        response.errorClass?.contains(it[0], true) ?: false
    }?.getOrNull(1)

    val action = ErrorCodes.CUSTOM_ACTION_ERRORS.firstOrNull {
        response.errorClass?.contains(it[0], true) ?: false
    }?.getOrNull(1)

    // Order sets precedence. If a whitelist entry matches, the server message is shown even when a
    // custom table also matches. The class-plus-message table needs both substrings and takes its
    // text from index 2.
    val uiMessage = when {
        ErrorCodes.WHITELIST_ERRORS.any {
            response.errorClass?.contains(it, true) ?: false
        } -> response.message
        ErrorCodes.CUSTOM_MESSAGE_ERRORS.any {
            response.errorClass?.contains(it[0], true) ?: false
        } -> ErrorCodes.CUSTOM_MESSAGE_ERRORS
            .first { response.errorClass?.contains(it[0], true) ?: false }
            .getOrNull(1)
        ErrorCodes.CUSTOM_CLASS_MESSAGE_ERRORS.any {
            (response.errorClass?.contains(it[0], true) ?: false) &&
                (response.message?.contains(it[1], true) ?: false)
        } -> ErrorCodes.CUSTOM_CLASS_MESSAGE_ERRORS
            .first {
                (response.errorClass?.contains(it[0], true) ?: false) &&
                    (response.message?.contains(it[1], true) ?: false)
            }
            .getOrNull(2)
        else -> ErrorCodes.GENERICERRORMESSAGE
    }

    return ErrorData(
        uiMessage,
        code(),
        response.errorClass,
        response.arguments,
        response.message,
        title,
        action,
        response.status
    )
}
