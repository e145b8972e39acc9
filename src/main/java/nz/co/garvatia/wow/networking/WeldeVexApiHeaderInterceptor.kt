/*
 * OkHttp interceptor that rebuilds each request with a JSON content type and, when the
 * configuration has one, the API key header, and then passes the request on.
 */
package nz.co.garvatia.wow.networking

import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the personalisation API's key from the app configuration.
 */
class WeldeVexApiHeaderInterceptor @Inject constructor(
    private val configManager: ConfigManager
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        // header() replaces any Content-Type the request already had, rather than adding a second
        // one.
        val builder = chain.request().newBuilder().header("Content-Type", "application/json")
        // The key is read from the configuration on every request, so a changed key applies from
        // the next call. A null key sends the request without the header.
        configManager.getWeldeVexApiKey()?.let { builder.header("DY-API-Key", it) }
        return chain.proceed(builder.build())
    }
}
