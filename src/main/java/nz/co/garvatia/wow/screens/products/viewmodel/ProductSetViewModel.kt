/*
 * Loads one product set's details from the repository and exposes the product and the load state
 * as LiveData for a screen to observe. fetchProductSet sets LOADING, runs the request on the io
 * scheduler and handles the result on the ui scheduler. It then either sets LOADED and posts the
 * product, or sets an error state. Subscriptions are kept until the view model is cleared.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

import com.drateza.coreui.network.NetworkState
import com.drateza.middleware.models.domain.ProductDetails
import com.synovo.common.rx.SchedulerProvider

import dagger.hilt.android.lifecycle.HiltViewModel
import io.reactivex.disposables.CompositeDisposable

import javax.inject.Inject
import nz.co.garvatia.wow.repository.ProductRepository

import timber.log.Timber

@HiltViewModel
class ProductSetViewModel @Inject constructor(
    private val productRepository: ProductRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    private val disposables = CompositeDisposable()

    override fun onCleared() {
        super.onCleared()
        // Clearing disposes pending requests, so they cannot write to LiveData after the screen is
        // gone.
        disposables.clear()
    }

    val productSetDetails = MutableLiveData<ProductDetails?>()
    val productSetNetworkState = MutableLiveData<NetworkState>()

    fun fetchProductSet(productSetId: String?) {
        if (productSetId == null) {
            return
        }
        // A call made while a request is still running is ignored, so repeated fetches never run
        // in parallel.
        if (productSetNetworkState.value == NetworkState.LOADING) {
            return
        }
        productSetNetworkState.value = NetworkState.LOADING

        val disposable = productRepository.getProductDetails(productSetId)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
            .subscribe(
                { response ->
                    response.verify()
                    productSetNetworkState.value = NetworkState.LOADED
                    productSetDetails.postValue(response.product)
                }
            ) { tw: Throwable ->
                Timber.e(tw, "Error ")
                // Leaving LOADING here also lifts the guard above, so a later call can retry.
                productSetNetworkState.value = NetworkState.error(tw)
            }
        disposables.add(disposable)
    }
}
