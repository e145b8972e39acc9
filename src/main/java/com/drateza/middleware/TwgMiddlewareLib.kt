/*
 * Keeps one shared instance built from the Application. init returns the stored instance if there
 * is one, and otherwise builds and stores one inside a synchronized block.
 */
package com.drateza.middleware

import android.app.Application
import android.content.Context

class TwgMiddlewareLib private constructor(private val applicationContext: Context) {

    companion object {

        @Volatile
        private var instance: TwgMiddlewareLib? = null

        fun init(application: Application): TwgMiddlewareLib {
            return instance ?: synchronized(this) {
                TwgMiddlewareLib(application).also {
                    instance = it
                }
            }
        }
    }

}
