package nz.co.garvatia.wow.networking

import com.drateza.middleware.networking.NoConnectivityException
import javax.inject.Inject
import nz.co.garvatia.wow.infrastructure.helpers.ConnectivityUtil
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Fails a call at once, with NoConnectivityException, when the device has no network.
 */
class NetworkConnectionInterceptor @Inject constructor() : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        if (ConnectivityUtil.isDisconnected) {
            throw NoConnectivityException()
        }
        return chain.proceed(chain.request())
    }
}
