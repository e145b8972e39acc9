/*
 * Sets up the Fresco image pipeline with an OkHttp client that follows redirects, retries failed
 * connections, keeps no HTTP cache and allows 30 seconds each to connect, write and read. init
 * wraps the setup so that any exception is logged rather than thrown to the caller.
 */
package nz.co.garvatia.wow.infrastructure.managers

import android.app.Application
import android.util.Log
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory
import com.facebook.imagepipeline.listener.RequestListener
import okhttp3.OkHttpClient
import java.util.concurrent.TimeUnit

object FrescoManager {

    // Returns the builder unchanged
    private fun enableTls12OnPreLollipop(client: OkHttpClient.Builder): OkHttpClient.Builder {
        return client
    }

    private fun getNewHttpClient(): OkHttpClient {
        val builder = OkHttpClient.Builder()
                .followRedirects(true)
                .followSslRedirects(true)
                .retryOnConnectionFailure(true)
                .cache(null)

        return enableTls12OnPreLollipop(builder.connectTimeout(30L, TimeUnit.SECONDS)
                .writeTimeout(30L, TimeUnit.SECONDS)
                .readTimeout(30L, TimeUnit.SECONDS)).build()
    }

    /**
     * Initialise the Fresco SDK by providing it with a new OkHttp client
     */
    fun init(app: Application) {
        try {
            initSDK(app)
        } catch (e: Exception) {
           // Fresco stays uninitialised after a logged failure, so the app keeps running without a
           // working image pipeline.
           Log.e(FrescoManager::class.java.simpleName,"Error while initializing Fresco SDK", e);
        }
    }

    /**
     * Initialize/Enable the Fresco SDK.
     */
    private fun initSDK(application: Application) {
        // The set is empty, so no request listeners are registered; listeners must be added here
        // before build() to take effect.
        val requestListeners = hashSetOf<RequestListener>()

        Fresco.initialize(
                application,
                OkHttpImagePipelineConfigFactory.newBuilder(application, getNewHttpClient())
                        .setRequestListeners(requestListeners)
                        .build()
        )
    }
}
