/*
 * Turns OkHttp responses into domain objects by reading the body as UTF-8 text and parsing it with
 * the shared Moshi instance. The response and string converters catch any exception, log it and
 * return null. Callers therefore see a parse failure the same way as a missing body.
 */
@file:JvmName("NetworkingExtensionsKt")

package com.drateza.middleware.networking

import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.domain.LoginResponse
import com.drateza.middleware.models.domain.WarehouseResponse
import com.drateza.middleware.moshi.MoshiHelper
import java.nio.charset.Charset
import okhttp3.Response
import timber.log.Timber

private val UTF8 = Charset.forName("UTF-8")

private fun Response.toResponseString(): String? {
    // Pulls the whole body into the source buffer, then reads a clone of it, so the bytes stay
    // buffered in the response. Gives null when there is no body.
    return this.body?.source()?.also { it.request(Long.MAX_VALUE) }?.buffer()?.clone()?.readString(UTF8)?.toString()
}

fun Response.toWarehouseResponse(): WarehouseResponse? {
    return try {
        val data = this.toResponseString()
        data?.toWarehouseResponse()
    } catch (e: Exception) {
        Timber.e(e, "Error while parsing data")
        null
    }
}

fun String.toWarehouseResponse(): WarehouseResponse? {
    return try {
        MoshiHelper.moshi
            .adapter(WarehouseResponse::class.java)
            .fromJson(this)
    } catch (e: Exception) {
        Timber.e(e, "Error while parsing data")
        null
    }
}

fun Response.toLoginResponse(): LoginResponse? {
    return try {
        val data = this.toResponseString()
        MoshiHelper.moshi
            .adapter(LoginResponse::class.java)
            .fromJson(data)
    } catch (e: Exception) {
        Timber.e(e, "Error while parsing data")
        null
    }
}

/**
 * Always returns a WarehouseException wrapping the generic error message and this response,
 * whatever the body holds.
 */
fun Response.toWarehouseException(): Exception {
    try {
        val data = this.toResponseString()
        MoshiHelper.moshi
            .adapter(WarehouseResponse::class.java)
            .fromJson(data)
    } catch (e: Exception) {
        Timber.e(e, "Error while parsing data")
    }
    return WarehouseException(Exception(ErrorCodes.GENERICERRORMESSAGE), this)
}
