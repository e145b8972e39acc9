/*
 * Lets code outside Hilt injection fetch the singleton-component Analytics binding through an
 * entry point.
 */
package com.drateza.analytics.injection

import com.drateza.analytics.Analytics
import dagger.hilt.EntryPoint
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@EntryPoint
@InstallIn(SingletonComponent::class)
interface AnalyticsEntryPoint {
    fun analytics(): Analytics
}
