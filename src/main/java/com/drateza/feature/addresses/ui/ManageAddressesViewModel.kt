/*
 * Loads the user's delivery addresses through the repository on the IO scheduler and handles the
 * result on the UI scheduler. It exposes two read-only LiveData streams: a network state and the
 * address container. fetchDeliveryAddresses moves the state to LOADING, then to SUCCESS,
 * SUCCESS_NO_DATA or an error, and publishes the container only after setting the state. Each
 * subscription goes into one CompositeDisposable, which onCleared clears.
 */
package com.drateza.feature.addresses.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.drateza.analytics.Analytics
import com.drateza.feature.addresses.data.AddressRepository
import com.drateza.feature.addresses.manager.TemporaryAddressManager
import com.drateza.middleware.models.response.containers.StoredAddressesContainer
import com.drateza.middleware.networking.NetworkState
import com.synovo.common.rx.SchedulerProvider
import dagger.hilt.android.lifecycle.HiltViewModel

import io.reactivex.disposables.CompositeDisposable

import timber.log.Timber
import javax.inject.Inject

@HiltViewModel
class ManageAddressesViewModel @Inject constructor(
    private val addressRepository: AddressRepository,
    private val analytics: Analytics,
    private val schedulerProvider: SchedulerProvider,
    private val temporaryAddressManager: TemporaryAddressManager,
) : ViewModel() {

    private val networkStateInternal = MutableLiveData<NetworkState>()
    val networkState: LiveData<NetworkState>
        get() = networkStateInternal

    private val storedAddressesContainerLiveDataInternal = MutableLiveData<StoredAddressesContainer>()
    val storedAddressesContainerLiveData: LiveData<StoredAddressesContainer>
        get() = storedAddressesContainerLiveDataInternal

    private val disposables: CompositeDisposable = CompositeDisposable()

    fun fetchDeliveryAddresses() {
        // A call made while a fetch is in flight is ignored, so repeated triggers start only one
        // request. Once a success or error has moved the state out of LOADING, a new fetch may
        // run.
        if (networkStateInternal.value == NetworkState.LOADING) {
            return
        }

        networkStateInternal.value = NetworkState.LOADING

        val disposable = addressRepository.fetchUserDeliveryAddresses()
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe({ storedAddressesContainer ->
                analytics.firebaseTracker()
                    .setUserProperty(
                        "postcode",
                        addressRepository.getUserDefaultAddress()?.address?.postCode ?: ""
                    )

                // Append temporary addresses kept in shared preferences to the stored ones
                val temporaryAddress = temporaryAddressManager.fetchTempAddressFromSharedPreferences()
                // If the server list is null, addAll is not called, so the temporary addresses are
                // dropped and the state becomes SUCCESS_NO_DATA.
                storedAddressesContainer.addresses?.addAll(temporaryAddress)

                if (storedAddressesContainer.addresses.isNullOrEmpty()) {
                    networkStateInternal.value = NetworkState.SUCCESS_NO_DATA
                } else {
                    storedAddressesContainer.verify()
                    networkStateInternal.value = NetworkState.SUCCESS
                }

                // The state is assigned first, so observers of the container already see the new
                // state.
                storedAddressesContainerLiveDataInternal.value = storedAddressesContainer
            }, { e ->
                networkStateInternal.value = NetworkState.error(e.message ?: "")
                Timber.e(e)
            })

        disposables.add(disposable)
    }

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes a pending request, so no callback writes to LiveData after the
        // ViewModel is gone.
        disposables.clear()
    }
}
