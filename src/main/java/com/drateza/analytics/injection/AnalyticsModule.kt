/*
 * Wires the analytics layer for Hilt by binding seven tracker interfaces to concrete
 * implementations and wrapping all seven in one singleton-scoped Analytics object. Only that
 * combined object is scoped. The tracker providers are unscoped, so any other class that injects a
 * tracker directly gets a fresh instance, separate from the one held inside Analytics. The Google,
 * GroupBy and DMP trackers are built from the Application; the other trackers take no arguments.
 */
package com.drateza.analytics.injection

import android.app.Application

import com.drateza.analytics.Analytics
import com.drateza.analytics.AnalyticsImpl
import com.drateza.analytics.adobe.AepAnalytics
import com.drateza.analytics.adobe.AepAnalyticsImpl
import com.drateza.analytics.appsflyer.AppsFlyerAnalytics
import com.drateza.analytics.appsflyer.AppsFlyerAnalyticsImpl
import com.drateza.analytics.dmp.DmpAnalytics
import com.drateza.analytics.dmp.DmpAnalyticsImpl
import com.drateza.analytics.firebase.FirebaseAnalytics
import com.drateza.analytics.firebase.FirebaseAnalyticsImpl
import com.drateza.analytics.google.GoogleAnalytics
import com.drateza.analytics.google.GoogleAnalyticsImpl
import com.drateza.analytics.groupBy.GroupByAnalytics
import com.drateza.analytics.groupBy.GroupByAnalyticsImpl
import com.drateza.analytics.salesforce.SalesForceAnalytics
import com.drateza.analytics.salesforce.SalesForceAnalyticsImpl

import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

/**
 * Hilt module in the singleton component. Analytics is one per app, so the trackers it holds are
 * set up once (Adobe, DMP, GroupBy keep their set-up in the instance) and every injection point
 * shares them.
 */
@InstallIn(SingletonComponent::class)
@Module
class AnalyticsModule {

    /**
     * Hilt fills each parameter from the unscoped providers below, so this runs once and these
     * seven instances are the only trackers Analytics ever uses.
     */
    @Provides
    @Singleton
    fun provideAnalytics(
        firebaseAnalytics: FirebaseAnalytics,
        googleAnalytics: GoogleAnalytics,
        salesForceAnalytics: SalesForceAnalytics,
        appsFlyerAnalytics: AppsFlyerAnalytics,
        aepAnalytics: AepAnalytics,
        gbTrackerAnalytics: GroupByAnalytics,
        dmpAnalytics: DmpAnalytics
    ): Analytics {
        // Arguments are passed by position, so their order must follow the AnalyticsImpl
        // constructor; gbTrackerAnalytics carries the GroupByAnalytics binding.
        return AnalyticsImpl(
            firebaseAnalytics,
            googleAnalytics,
            salesForceAnalytics,
            appsFlyerAnalytics,
            aepAnalytics,
            gbTrackerAnalytics,
            dmpAnalytics
        )
    }

    @Provides
    fun provideFirebaseAnalytics(): FirebaseAnalytics = FirebaseAnalyticsImpl()

    @Provides
    fun provideAppsFlyerAnalytics(): AppsFlyerAnalytics = AppsFlyerAnalyticsImpl()

    @Provides
    fun provideSalesForceAnalytics(): SalesForceAnalytics = SalesForceAnalyticsImpl()

    /**
     * Application comes from Hilt's singleton component and needs no binding in this module.
     */
    @Provides
    fun provideGoogleAnalytics(application: Application): GoogleAnalytics =
        GoogleAnalyticsImpl(application)

    @Provides
    fun provideGbTrackerAnalytics(application: Application): GroupByAnalytics =
        GroupByAnalyticsImpl(application)

    @Provides
    fun provideDmpAnalytics(application: Application): DmpAnalytics = DmpAnalyticsImpl(application)

    @Provides
    fun provideAdobeCdp(): AepAnalytics {
        return AepAnalyticsImpl()
    }
}
