/*
 * Sorts any caught exception into a server, network or generic AppException, keeping its message
 * or an empty string when the message is null.
 */
package com.drateza.middleware.extensions

import com.drateza.middleware.networking.NoConnectivityException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import retrofit2.HttpException

fun Exception.asAppException(): AppException {
    // Retrofit HTTP errors count as server failures, and the four connectivity and socket errors
    // count as network failures.
    return when (this) {
        is HttpException -> AppException(
                type = AppExceptionType.SERVER,
                message = this.message ?: ""
        )
        is NoConnectivityException,
        is UnknownHostException,
        is SocketTimeoutException,
        is ConnectException -> AppException(
                type = AppExceptionType.NETWORK,
                message = this.message ?: ""
        )
        else -> AppException(
                type = AppExceptionType.GENERIC,
                message = this.message ?: ""
        )
    }
}
