/*
 * One suspending call that fetches the store locations container.
 */
package com.drateza.coreui.repositories

import com.drateza.middleware.models.response.containers.StoreLocationsContainer

interface StoreRepository {
    suspend fun fetchStores(): StoreLocationsContainer
}
