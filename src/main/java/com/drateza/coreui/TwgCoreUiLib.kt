/*
 * Holds the single library instance with its application context and configuration; init() creates
 * it, and instance() throws until init() has run. On construction it subscribes to the shared
 * event bus and keeps the app config from each VersionInfoLoaded event. The cache-duration getters
 * read that config and fall back to fixed defaults until one arrives.
 */
package com.drateza.coreui

import android.app.Application
import android.content.Context
import com.drateza.coreui.bus.RxEventBus
import com.drateza.coreui.bus.RxEvents
import com.drateza.coreui.screens.admin.AdminConfig
import com.drateza.middleware.AppConfig
import io.reactivex.disposables.CompositeDisposable
import java.util.concurrent.TimeUnit
import timber.log.Timber

class TwgCoreUiLib private constructor(
        val applicationContext: Context,
        val coreUiConfiguration: CoreUiConfiguration
) {
    class UninitializedException(message: String) : Exception(message)

    private val compositeDisposable = CompositeDisposable()
    private var appConfig: AppConfig? = null

    init {
        compositeDisposable.add(RxEventBus.getInstance().eventBus.subscribe({
            when (it) {
                is RxEvents.VersionInfoLoaded -> {
                    appConfig = it.versionInfo.appConfig
                }
            }
        }, {
            Timber.e(it)
        }))
    }

    companion object {
        @Volatile
        private var instance: TwgCoreUiLib? = null

        fun init(application: Application, coreUiConfiguration: CoreUiConfiguration): TwgCoreUiLib {
            // When an instance already exists the synchronized block is skipped, so later calls
            // return the first instance and ignore their arguments; AdminConfig.init runs before
            // the instance is built.
            instance ?: synchronized(this) {
                AdminConfig.init(application)
                instance = TwgCoreUiLib(application, coreUiConfiguration)
            }
            return instance!!
        }

        fun instance(): TwgCoreUiLib = instance
                ?: throw UninitializedException("TwgCoreLib.init() must be invoked before use.")
    }

    fun getBrowseHistoryProductViewPriceCacheDuration(): Long {
        // Configured hours become milliseconds, e.g. 12 hours gives 43,200,000; with no config or
        // no value it uses 24 hours, which is 86,400,000 ms.
        return appConfig?.browseHistory?.lastViewDurationHours?.let { TimeUnit.HOURS.toMillis(it) }
                ?: 24 * 60 * 60 * 1000L
    }

    fun getBrowseHistoryProductViewCacheDuration(): Long {
        // Configured days become milliseconds; the fallback is 30 days, 2,592,000,000 ms, which
        // fits only because the final 1000L factor makes the product a Long.
        return appConfig?.browseHistory?.durationDays?.let { TimeUnit.DAYS.toMillis(it) }
                ?: 30 * 24 * 60 * 60 * 1000L
    }
}
