package com.drateza.middleware.extensions

import com.drateza.middleware.ErrorCodes

/**
 * An error sorted by where it came from. displayTitle is what the screen shows as its heading.
 */
class AppException(val type: AppExceptionType, message: String) : Exception(message) {

    val displayTitle: String
        get() = when (type) {
            AppExceptionType.NETWORK -> ErrorCodes.NO_INTERNET_CONNECTION
            else -> ErrorCodes.GENERICERRORMESSAGE
        }
}
