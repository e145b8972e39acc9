/*
 * Hilt module in the singleton component that supplies the product-list tracker, built from the
 * injected analytics and browse repository.
 */
package nz.co.garvatia.wow.di

import com.drateza.analytics.Analytics
import com.drateza.coreui.repositories.BrowseRepository
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import nz.co.garvatia.wow.managers.ProductListTracker
import nz.co.garvatia.wow.managers.impl.ProductListTrackerImpl

@Module
@InstallIn(SingletonComponent::class)
class AnalyticsModule {

    /**
     * This has no scope annotation, so each injection point gets a fresh tracker instance.
     */
    @Provides
    fun provideProductListTracker(
        analytics: Analytics,
        browseRepository: BrowseRepository,
    ): ProductListTracker {
        return ProductListTrackerImpl(
            analytics = analytics,
            browseRepository = browseRepository
        )
    }
}
