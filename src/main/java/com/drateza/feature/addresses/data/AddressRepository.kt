/*
 * Wraps two warehouse services for address search, detail lookup, saving and deletion, and caches
 * the latest stored-address list. Fetch, save and delete each overwrite storedAddressesContainer
 * when their Single succeeds, so getUserDefaultAddress reads whatever the most recent successful
 * one returned, and null before any has. Caching runs in doOnSuccess, so it happens only once the
 * returned Single is subscribed, and an error leaves the cache unchanged.
 */
package com.drateza.feature.addresses.data

import com.drateza.middleware.models.domain.AddressDetailsModel
import com.drateza.middleware.models.domain.AddressDetailsNZPost
import com.drateza.middleware.models.request.CustomerAddressDto
import com.drateza.middleware.models.response.containers.AddressSuggestionsContainer
import com.drateza.middleware.models.response.containers.StoredAddressesContainer
import com.drateza.middleware.services.WarehouseService
import com.drateza.middleware.services.WarehouseTokenizeService
import io.reactivex.Single
import javax.inject.Inject

class AddressRepository @Inject constructor(
    private val warehouseService: WarehouseService,
    private val warehouseTokenizeService: WarehouseTokenizeService
) {
    /**
     * Public and mutable, so callers can also replace the cached list directly.
     */
    var storedAddressesContainer: StoredAddressesContainer? = null

    fun searchAddress(search: String, limit: Int = 20): Single<AddressSuggestionsContainer> {
        return warehouseService.searchAddress(search, limit)
    }

    /**
     * The new default id is nullable and passed through to the service unchanged.
     */
    fun deleteAddressAndSetNewDefault(addressIdToDelete: String, addressIdToSetAsNewDefault: String?): Single<StoredAddressesContainer> {
        return warehouseTokenizeService.deleteSavedAddress(addressIdToDelete, addressIdToSetAsNewDefault)
            .doOnSuccess { storedAddressesContainer = it }
    }

    fun fetchUserDeliveryAddresses(): Single<StoredAddressesContainer> {
        return warehouseTokenizeService.fetchSavedAddressList()
            .doOnSuccess { storedAddressesContainer = it }
    }

    fun getUserDefaultAddress(): AddressDetailsModel? {
        // Returns the first address flagged as default, or null when nothing is cached or no
        // address is flagged.
        return storedAddressesContainer?.addresses?.firstOrNull { it.isDefault }
    }

    fun saveCustomerAddress(customerAddressDto: CustomerAddressDto): Single<StoredAddressesContainer> {
        return warehouseTokenizeService.saveCustomerAddress(customerAddressDto)
            .doOnSuccess { storedAddressesContainer = it }
    }

    fun fetchAddressDetails(nzPostAddressId: String): Single<AddressDetailsNZPost> {
        return warehouseService.fetchAddressDetails(nzPostAddressId)
    }
}
