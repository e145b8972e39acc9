/*
 * Wraps two warehouse services for address search, detail lookup and saved-address changes,
 * caching the latest stored-address list. Fetching, saving and deleting saved addresses each
 * replace the cache on success, and getUserDefaultAddress reads from it. Search and detail lookups
 * pass straight through.
 */
package nz.co.garvatia.wow.repository

import com.drateza.middleware.models.domain.AddressDetailsModel
import com.drateza.middleware.models.domain.AddressDetailsNZPost
import com.drateza.middleware.models.request.CustomerAddressDto
import com.drateza.middleware.models.response.containers.AddressSuggestionsContainer
import com.drateza.middleware.models.response.containers.StoredAddressesContainer
import com.drateza.middleware.services.WarehouseService
import com.drateza.middleware.services.WarehouseTokenizeService

import io.reactivex.Single
import javax.inject.Inject
import javax.inject.Singleton

@Singleton
class AddressRepository @Inject constructor(
    private val warehouseService: WarehouseService,
    private val warehouseTokenizeService: WarehouseTokenizeService
) {

    /**
     * Replaced only on success, so a failed request leaves the previous list cached; null until a
     * call succeeds or it is set directly.
     */
    private var storedAddressesContainer: StoredAddressesContainer? = null

    fun setStoredAddressesContainer(storedAddressesContainer: StoredAddressesContainer?) {
        this.storedAddressesContainer = storedAddressesContainer
    }

    /**
     * maxResult defaults to 20 when callers omit it.
     */
    fun searchAddress(search: String, maxResult: Int = 20): Single<AddressSuggestionsContainer> =
        warehouseService.searchAddress(search, maxResult)

    fun deleteAddressAndSetNewDefault(
        addressIdToDelete: String,
        addressIdToSetAsNewDefault: String?
    ): Single<StoredAddressesContainer> {
        // The cache update in doOnSuccess runs only once the Single is subscribed and succeeds.
        return warehouseTokenizeService.deleteSavedAddress(
            addressIdToDelete,
            addressIdToSetAsNewDefault
        )
            .doOnSuccess { storedAddressesContainer = it }
    }

    fun fetchUserDeliveryAddresses(): Single<StoredAddressesContainer> {
        return warehouseTokenizeService.fetchSavedAddressList()
            .doOnSuccess { storedAddressesContainer = it }
    }

    /**
     * Gives null if nothing is cached, addresses is null, or no address is marked default.
     */
    fun getUserDefaultAddress(): AddressDetailsModel? =
        storedAddressesContainer?.addresses?.firstOrNull { it.isDefault }

    fun saveCustomerAddress(customerAddressDto: CustomerAddressDto): Single<StoredAddressesContainer> {
        return warehouseTokenizeService.saveCustomerAddress(customerAddressDto)
            .doOnSuccess { storedAddressesContainer = it }
    }

    fun fetchAddressDetails(nzPostAddressId: String): Single<AddressDetailsNZPost> =
        warehouseService.fetchAddressDetails(nzPostAddressId)
}
