/*
 * Hilt module in the singleton component that supplies the browse-deal repository and the deals
 * library wherever they are injected.
 */
package com.synovo.productlisting.deals.injection

import com.drateza.middleware.services.BrowseDealApi
import com.synovo.productlisting.deals.DealsLib
import com.synovo.productlisting.deals.TwgDealsLib
import com.synovo.productlisting.deals.data.browsedeal.BrowseDealRepository
import com.synovo.productlisting.deals.data.browsedeal.BrowseDealRepositoryImpl
import dagger.Module
import dagger.Provides
import dagger.Reusable
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class DealsModule {

    @Provides
    @Reusable
    fun provideBrowseDealRepository(
        browseDealApi: BrowseDealApi,
    ): BrowseDealRepository = BrowseDealRepositoryImpl(browseDealApi)

    /**
     * Returns the object stored by TwgDealsLib.init; if init has not run yet, resolving DealsLib
     * throws UninitializedException.
     */
    @Provides
    @Reusable
    fun provideDealsLib(): DealsLib = TwgDealsLib.instance()
}
