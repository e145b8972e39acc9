/*
 * Loads the user's stored delivery addresses and exposes them, with a load state, through
 * read-only LiveData backed by private mutable fields. fetchDeliveryAddresses runs the repository
 * call on the io scheduler and handles the result on the ui scheduler. It adds the subscription to
 * the disposables inherited from BaseViewModel.
 */
package nz.co.garvatia.wow.screens.addresses

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import com.drateza.analytics.Analytics
import com.drateza.middleware.models.response.containers.StoredAddressesContainer
import com.drateza.middleware.networking.NetworkState
import nz.co.garvatia.wow.repository.AddressRepository
import com.synovo.common.rx.SchedulerProvider
import nz.co.garvatia.wow.shared.BaseViewModel
import timber.log.Timber

class ManageAddressesViewModel(
    private val addressRepository: AddressRepository,
    private val analytics: Analytics,
    schedulerProvider: SchedulerProvider
) : BaseViewModel(schedulerProvider) {

    private val networkStateInternal = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState> = networkStateInternal

    private val storedAddressesContainerLiveDataInternal = MutableLiveData<StoredAddressesContainer?>()
    val storedAddressesContainerLiveData: LiveData<StoredAddressesContainer?> = storedAddressesContainerLiveDataInternal

    fun fetchDeliveryAddresses() {
        // Returns early while a load is running, so repeated calls start no parallel requests.
        // Setting value directly means this must be called on the main thread.
        if (networkStateInternal.value == NetworkState.LOADING) {
            return
        }

        networkStateInternal.value = NetworkState.LOADING

        val disposable = addressRepository.fetchUserDeliveryAddresses()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ storedAddressesContainer ->
                analytics.firebaseTracker().setUserProperty(
                    "postcode",
                    addressRepository.getUserDefaultAddress()?.address?.postCode ?: ""
                )

                // A null or empty list gives SUCCESS_NO_DATA and skips verify. The container is
                // still published below, so observers receive it either way.
                if (storedAddressesContainer.addresses.isNullOrEmpty()) {
                    networkStateInternal.value = NetworkState.SUCCESS_NO_DATA
                } else {
                    storedAddressesContainer.verify()
                    networkStateInternal.value = NetworkState.SUCCESS
                }

                storedAddressesContainerLiveDataInternal.value = storedAddressesContainer
            }, { throwable ->
                networkStateInternal.value = NetworkState.error(throwable.message ?: "")
                Timber.e(throwable)
            })

        disposables.add(disposable)
    }
}
