/*
 * Holds one process-wide instance, created from the Application passed to the first init call;
 * later calls return that instance and ignore their argument.
 */
package com.drateza.analytics

import android.app.Application

/**
 * Singleton holder of the analytics library
 * */
class TwgAnalyticsLib private constructor(private val context: Application){

    companion object {
        @Volatile
        private var instance: TwgAnalyticsLib? = null

        fun init(context: Application): TwgAnalyticsLib {
            // The volatile read skips the lock once set, and the second check inside synchronized
            // stops two racing threads from each constructing an instance.
            return instance ?: synchronized(this) {
                instance ?: run {
                    val inst = TwgAnalyticsLib(context)
                    instance = inst
                    inst
                }
            }
        }
    }
}
