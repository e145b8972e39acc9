/*
 * A Hilt module in the singleton component that builds the ProductListTracker from the app's
 * Analytics and BrowseRepository.
 */
package com.drateza.coreui.injection

import com.drateza.analytics.Analytics
import com.drateza.coreui.analytics.ProductListTracker
import com.drateza.coreui.analytics.ProductListTrackerImpl
import com.drateza.coreui.repositories.BrowseRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class CommonAnalyticsModule {
    /**
     * The provider is unscoped, so each injection gets a new ProductListTrackerImpl.
     */
    @Provides
    fun provideProductListTracker(analytics: Analytics, browseRepository: BrowseRepository): ProductListTracker =
        ProductListTrackerImpl(analytics, browseRepository)
}
