/*
 * Converts any Throwable into an ErrorData for display. The Throwable extension dispatches by
 * type, and HTTP and application exceptions go to their own overloads. HTTP errors have their
 * error body parsed as a warehouse response, and its error class is matched against the ErrorCodes
 * tables. Anything unrecognised falls back to the generic message. getUIMessage only reads
 * uiMessage from that result.
 */
package nz.co.garvatia.wow.utils

import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.domain.ErrorData
import com.drateza.middleware.networking.NoConnectivityException
import com.drateza.middleware.networking.WarehouseException
import com.drateza.middleware.networking.toWarehouseResponse
import nz.co.garvatia.wow.infrastructure.exceptions.ApplicationException
import retrofit2.HttpException

fun Throwable.getUIMessage(): String? {
    return getErrorData().uiMessage
}

fun Throwable.getErrorData(): ErrorData {
    // Inside each branch the smart cast makes the call resolve to the more specific extension
    // below, not back to this one.
    return when (this) {
        is HttpException -> this.getErrorData()
        is ApplicationException -> getErrorData()
        is NoConnectivityException -> ErrorData(message)
        is WarehouseException -> ErrorData(message, response?.code)
        else -> ErrorData(uiMessage = ErrorCodes.GENERICERRORMESSAGE)
    }
}

fun ApplicationException.getErrorData(): ErrorData {
    return ErrorData(uiMessage = this.message)
}

fun HttpException.getErrorData(): ErrorData {
    val warehouseErrorResponse = response()?.errorBody()?.string()?.toWarehouseResponse()
    if (warehouseErrorResponse != null) {
        // Takes the first row whose element 0 occurs in errorClass, ignoring case, and uses its
        // element 1. A row ["timeout", "Try again"] with class "GatewayTimeoutError" gives "Try
        // again". The result is null if no row matches or the row is too short.
        val title = ErrorCodes.CUSTOM_TITLE_ERRORS.find { warehouseErrorResponse.errorClass?.contains(it[0], true) == true }?.getOrNull(1)
        val action = ErrorCodes.CUSTOM_ACTION_ERRORS.find { warehouseErrorResponse.errorClass?.contains(it[0], true) == true }?.getOrNull(1)
        // Branches are tried in order, so a whitelisted class always shows the server's own
        // message and never reaches the custom tables.
        val uiMessage = when {
            (warehouseErrorResponse.errorClass != null && ErrorCodes.WHITELIST_ERRORS.any { warehouseErrorResponse.errorClass?.contains(it, true) == true }) -> {
                warehouseErrorResponse.message
            }
            (warehouseErrorResponse.errorClass != null && ErrorCodes.CUSTOM_MESSAGE_ERRORS.any { warehouseErrorResponse.errorClass?.contains(it[0], true) == true }) -> {
                ErrorCodes.CUSTOM_MESSAGE_ERRORS.first { warehouseErrorResponse.errorClass?.contains(it[0], true) == true }.getOrNull(1)
            }
            (warehouseErrorResponse.errorClass != null && ErrorCodes.CUSTOM_CLASS_MESSAGE_ERRORS.any { warehouseErrorResponse.errorClass?.contains(it[0], true) == true && warehouseErrorResponse.message?.contains(it[1], true) == true }) -> {
                // This table needs both a class match (element 0) and a message match (element 1),
                // and then shows element 2.
                ErrorCodes.CUSTOM_CLASS_MESSAGE_ERRORS.first { warehouseErrorResponse.errorClass?.contains(it[0], true) == true && warehouseErrorResponse.message?.contains(it[1], true) == true }.getOrNull(2)
            }
            else -> {
                ErrorCodes.GENERICERRORMESSAGE
            }
        }

        return ErrorData(
                uiMessage = uiMessage,
                code = code(),
                errorClass = warehouseErrorResponse.errorClass,
                arguments = warehouseErrorResponse.arguments,
                errorDescription = warehouseErrorResponse.message,
                errorTitle = title,
                errorAction = action
        )
    } else {
        // Reached when the response, its body or the parsed warehouse response is null, so only
        // the HTTP code and message() are kept.
        return ErrorData(
                uiMessage = ErrorCodes.GENERICERRORMESSAGE,
                code = code(),
                errorDescription = message()
        )
    }
}
