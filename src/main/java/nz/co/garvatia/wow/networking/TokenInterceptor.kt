package nz.co.garvatia.wow.networking

import com.drateza.middleware.session.AppSession
import javax.inject.Inject
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Sends the session token with each request and keeps the token the server answers with.
 */
class TokenInterceptor @Inject constructor(
    private val appSession: AppSession
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder().also { appSession.putCurrentTokenIn(it) }.build()
        val response = chain.proceed(request)
        appSession.processTokenFrom(response)
        return response
    }
}
