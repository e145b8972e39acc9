/*
 * Supplies the app's stores as a flow built from a single fetch call, passed through the location
 * and mapping flow wrappers. Hilt binds DefaultStoresRepository as StoresRepository in the
 * singleton component.
 */
package com.synovo.stores.data

import com.drateza.middleware.services.MiddlewareApi
import dagger.Binds
import dagger.Module
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Inject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

interface StoresRepository {
    /**
     * Every collection fetches the stores again and maps them to Store values.
     */
    val stores: Flow<List<Store>>
}

class DefaultStoresRepository @Inject constructor(middlewareApi: MiddlewareApi) : StoresRepository {

    private val fetchStores = FetchStoresFunction(middlewareApi)

    override val stores: Flow<List<Store>> =
        MappedStoresFlow(StoreLocationsFlow(flow { emit(fetchStores()) }))
}

@Module
@InstallIn(SingletonComponent::class)
abstract class StoresDataModule {

    /**
     * DefaultStoresRepository carries no scope annotation, so each injection of StoresRepository
     * builds a new one.
     */
    @Binds
    abstract fun bindStoresRepository(repository: DefaultStoresRepository): StoresRepository
}
