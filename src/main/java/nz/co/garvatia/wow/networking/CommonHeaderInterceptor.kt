package nz.co.garvatia.wow.networking

import android.os.Build
import com.drateza.middleware.session.AppSession
import javax.inject.Inject
import nz.co.garvatia.wow.utils.DeviceUtils
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Headers every call to the shop's API carries: what it accepts, which app version asks, and the
 * session token when one is held.
 */
class CommonHeaderInterceptor @Inject constructor(
    private val appSession: AppSession
) : Interceptor {

    override fun intercept(chain: Interceptor.Chain): Response {
        val builder = chain.request().newBuilder()
            .header("Accept", "application/json")
            .header("User-Agent", "WarehouseApp/${DeviceUtils.getVersionCode()} (Android ${Build.VERSION.SDK_INT})")
        appSession.putCurrentTokenIn(builder)
        return chain.proceed(builder.build())
    }
}
