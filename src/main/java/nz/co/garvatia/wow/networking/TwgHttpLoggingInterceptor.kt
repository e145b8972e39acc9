package nz.co.garvatia.wow.networking

import com.synovo.common.logging.LogManager
import java.io.IOException
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Writes one line per call (method, address, status and time) to the device log that is attached
 * to support e-mails. Failed calls are logged as errors.
 */
class TwgHttpLoggingInterceptor(
    private val logManager: LogManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        val start = System.nanoTime()
        val response = try {
            chain.proceed(request)
        } catch (e: IOException) {
            logManager.logEvent("${request.method} ${request.url} failed: ${e.message}", true)
            throw e
        }
        val tookMs = (System.nanoTime() - start) / NANOS_PER_MILLI
        logManager.logEvent("${request.method} ${request.url} -> ${response.code} (${tookMs} ms)", !response.isSuccessful)
        return response
    }

    private companion object {
        const val NANOS_PER_MILLI = 1_000_000L
    }
}
