/*
 * Loads customer receipts page by page and exposes the request state and the accumulated list as
 * LiveData. getReceipts skips calls while a request is in flight and clears the list when asked
 * for start 0. It then subscribes to the repository on the io scheduler and handles the result on
 * the ui scheduler. Each successful page has its line items reordered and is appended to the list
 * already held, while a failure only changes the request state. Subscriptions are cleared in
 * onCleared.
 */
package nz.co.garvatia.wow.screens.receipts

import androidx.lifecycle.LiveData
import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.drateza.coreui.network.NetworkState
import com.drateza.middleware.models.response.containers.ReceiptsContainer
import com.drateza.middleware.models.response.storereceipt.LineItem
import com.drateza.middleware.models.response.storereceipt.ReceiptCustomerLink
import com.synovo.common.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable

@HiltViewModel
internal class ReceiptsViewModel @Inject constructor(
    private val receiptRepository: ReceiptsRepository,
    private val schedulerProvider: SchedulerProvider
) : ViewModel() {

    private val receiptsRequestStateInternal = MutableLiveData<NetworkState>()
    val receiptsRequestState: LiveData<NetworkState> = receiptsRequestStateInternal
    private val receiptListInternal = MutableLiveData<List<ReceiptCustomerLink>?>()
    val receiptList: LiveData<List<ReceiptCustomerLink>?> = receiptListInternal
    private val receiptsDisposable = CompositeDisposable()

    private fun onReceiptsRetrieved(receiptsRequestData: ReceiptsContainer) {
        receiptsRequestStateInternal.value = NetworkState.LOADED
        val receiptList: List<ReceiptCustomerLink>? = receiptsRequestData.receiptCustomerLinks
        // An empty page keeps a non-empty existing list and otherwise sets an empty list.
        // Observers still get an update, and a first empty load shows as an empty list rather than
        // null.
        if (receiptList.isNullOrEmpty()) {
            receiptListInternal.value = receiptListInternal.value?.takeIf {
                it.isNotEmpty()
            } ?: mutableListOf()
        } else {
            receiptList.forEach {
                // Returned line items come first, then the rest by total, highest first. Each
                // received receipt is reordered this way before it is stored.
                it.lineItems = it.lineItems?.sortedWith(compareByDescending<LineItem> { lineItem ->
                    lineItem.isReturnedLineItem
                }.thenByDescending { lineItem ->
                    lineItem.total
                })
            }

            // Appending with + builds a new list, so observers see a new value. With nothing held
            // yet, the page becomes the list.
            receiptListInternal.value?.let {
                receiptListInternal.value = it + receiptList
            } ?: run { receiptListInternal.value = receiptList }
        }
    }

    private fun onReceiptsRetrieveFailed(throwable: Throwable) {
        receiptsRequestStateInternal.value = NetworkState.error(throwable)
    }

    fun getReceipts(start: Int) {
        // Blocks parallel requests. The state leaves LOADING only in onReceiptsRetrieved or
        // onReceiptsRetrieveFailed.
        if (receiptsRequestState.value == NetworkState.LOADING) return
        resetReceiptListIfRequired(start)
        performRequest(start)
    }

    private fun resetReceiptListIfRequired(start: Int) {
        // Setting null before a fresh load from start 0 makes the next page replace the list
        // instead of being appended to it.
        if (start == 0 && receiptListInternal.value?.isNotEmpty() == true) {
            receiptListInternal.value = null
        }
    }

    private fun performRequest(start: Int) {
        // LiveData.setValue must run on the main thread, so getReceipts has to be called from
        // there.
        receiptsRequestStateInternal.value = NetworkState.LOADING
        val receiptRequest = receiptRepository.getCustomerReceipts(start)
            .subscribeOn(schedulerProvider.io())
            .observeOn(schedulerProvider.ui())
        receiptsDisposable.add(
            receiptRequest.subscribe(
                { onReceiptsRetrieved(it) },
                { onReceiptsRetrieveFailed(it) }
            )
        )
    }

    override fun onCleared() {
        super.onCleared()
        receiptsDisposable.clear()
    }
}
