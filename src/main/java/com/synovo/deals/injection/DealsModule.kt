/*
 * Builds the deals feature's repositories and library handle, each wrapping the service or
 * instance it receives.
 */
package com.synovo.deals.injection

import com.drateza.middleware.services.BrowseDealApi
import com.drateza.middleware.services.DealsApi
import com.synovo.deals.DealsLib
import com.synovo.deals.TwgDealsLib
import com.synovo.deals.data.browsedeal.BrowseDealRepository
import com.synovo.deals.data.browsedeal.BrowseDealRepositoryImpl
import com.synovo.deals.data.deals.DealsRepository
import com.synovo.deals.data.deals.DealsRepositoryImpl

class DealsModule {

    /**
     * The returned repository holds the given API and forwards every call to it.
     */
    fun provideDealsRepository(dealsApi: DealsApi): DealsRepository =
        DealsRepositoryImpl(dealsApi)

    fun provideBrowseDealRepository(browseDealApi: BrowseDealApi): BrowseDealRepository =
        BrowseDealRepositoryImpl(browseDealApi)

    /**
     * Returns whatever TwgDealsLib.instance() yields, rather than constructing a new library.
     */
    fun provideDealsLib(): DealsLib {
        return TwgDealsLib.instance()
    }
}
