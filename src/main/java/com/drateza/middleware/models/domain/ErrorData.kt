package com.drateza.middleware.models.domain

import android.os.Parcelable
import com.drateza.middleware.ErrorCodes
import kotlinx.parcelize.Parcelize

/**
 * What the UI shows for a failed call: uiMessage for the user, the HTTP code, and the server's
 * error class, arguments, message (errorDescription), title, action and status.
 */
@Parcelize
data class ErrorData(
    val uiMessage: String? = null,
    val code: Int? = null,
    val errorClass: String? = null,
    val arguments: WarehouseResponse.Arguments? = null,
    val errorDescription: String? = null,
    val errorTitle: String? = null,
    val errorAction: String? = null,
    val status: String? = null
) : Parcelable {

    /**
     * True when the server status is one of codes, compared as text.
     */
    fun hasAnyErrorsCodes(codes: Array<String>): Boolean = status != null && codes.any { it == status }

    /**
     * True when errorClass contains any of errorClasses, ignoring case.
     */
    fun hasAnyErrorClasses(errorClasses: Array<String>): Boolean =
        errorClass != null && errorClasses.any { errorClass.contains(it, ignoreCase = true) }

    companion object {
        val genericError = ErrorData(uiMessage = ErrorCodes.GENERICERRORMESSAGE)
    }
}
