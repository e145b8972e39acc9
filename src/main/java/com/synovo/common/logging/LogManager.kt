package com.synovo.common.logging

import android.net.Uri

/**
 * Keeps the app's event and error logs on the device and hands them out as one shareable file.
 */
interface LogManager {
    suspend fun getDeviceLogsUri(): Uri

    fun logEvent(event: String, isError: Boolean = false)

    fun logErrorEvent(event: String)
}
