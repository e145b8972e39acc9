package com.synovo.common

import android.app.Application
import android.content.Context

import com.jakewharton.threetenabp.AndroidThreeTen

/**
 * [TwgCommonLib] is a singleton to provide access to a few shared globals within the app.
 * These items must be provided through [init] before use. If [instance] is invoked before [init],
 * an [UninitializedException] will be thrown.
 *
 * [applicationContext] exposed for utilities that need a [Context].
 */
class TwgCommonLib private constructor(
    val applicationContext: Context
) {
    class UninitializedException(message: String) : Exception(message)

    companion object {

        @Volatile
        private var instance: TwgCommonLib? = null

        /**
         * Returns the existing instance if there is one. Otherwise it initialises ThreeTen and
         * stores a new instance while holding the companion lock.
         */
        fun init(application: Application): TwgCommonLib = instance ?: synchronized(this) {
            // Runs before the instance is published, so ThreeTen is ready once instance()
            // succeeds.
            AndroidThreeTen.init(application)

            TwgCommonLib(application).apply {
                instance = this
            }
        }

        fun instance(): TwgCommonLib = instance
            ?: throw UninitializedException(
                "TwgCommonLib.init() must be invoked before use.")

    }
}
