/*
 * Exposes barcode scan and receipt lookups to the UI as LiveData, running repository calls on the
 * IO scheduler and delivering results on the UI scheduler. Setting a ScanDto on scanDtoLiveData
 * drives scanStateLiveData through switchMap, which starts a fresh barcode fetch for each value.
 * Receipt fetching and receipt linking are instead started by direct method calls. All three flows
 * share networkStateLiveData, setting LOADING before each request and LOADED or an error
 * afterwards, and every subscription goes into one CompositeDisposable that is cleared in
 * onCleared.
 */
package nz.co.garvatia.wow.screens.scan

import javax.inject.Inject
import dagger.hilt.android.lifecycle.HiltViewModel
import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.switchMap
import androidx.lifecycle.ViewModel
import com.drateza.coreui.network.NetworkState
import com.drateza.middleware.models.request.ScanDto
import com.drateza.middleware.models.response.containers.ReceiptContainer
import com.drateza.middleware.models.response.containers.ReceiptSaveContainer
import com.drateza.middleware.utils.getErrorData
import com.synovo.common.rx.SchedulerProvider
import io.reactivex.disposables.CompositeDisposable
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.repository.ScanRepository
import nz.co.garvatia.wow.utils.AbsentLiveData

@HiltViewModel
class ScanViewModel @Inject constructor(private val scanRepository: ScanRepository,
                    private val userManager: UserManager,
                    private val schedulerProvider: SchedulerProvider,
) : ViewModel() {
    /**
     * Gathers the subscriptions made by the request methods so onCleared can dispose them
     * together.
     */
    private val disposables = CompositeDisposable()

    val scanDtoLiveData = MutableLiveData<ScanDto>()

    val networkStateLiveData = MutableLiveData<NetworkState>()

    /**
     * Holds the result of the scan receipt barcode API call.
     */
    val mReceiptScanResultLiveData = MutableLiveData<ReceiptContainer>()

    val mSaveReceiptResultAbsentLiveData = MutableLiveData<ReceiptSaveContainer>()

    /**
     * Each new ScanDto swaps in the LiveData from a new fetchBarcodeDetails call, so observers
     * follow only the latest scan; a null value gives AbsentLiveData and starts no request.
     */
    val scanStateLiveData: LiveData<ScanState> = scanDtoLiveData.switchMap { scanDto ->
        if (scanDto == null) AbsentLiveData.create() else fetchBarcodeDetails(scanDto)
    }

    /**
     * Resolves the user id from userManager.scanUserId and then fetches the scan response for that
     * id.
     */
    private fun fetchBarcodeDetails(scanDto: ScanDto): LiveData<ScanState> {
        val scanLiveData = MutableLiveData<ScanState>()
        // Uses setValue, so this must run on the main thread, which is where switchMap invokes its
        // function.
        networkStateLiveData.value = NetworkState.LOADING
        disposables.add(userManager.scanUserId
                .flatMap { boltUserId -> scanRepository.fetchScanResponse(scanDto, boltUserId).toObservable() }
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({container ->
                    container.verify()
                    // Reached only if container.verify() returns normally.
                    scanLiveData.value = ScanState(container)
                    networkStateLiveData.value = NetworkState.LOADED
                }, {
                    // A 500 response is delivered as an empty scan state instead of a network error
                    if (it.getErrorData().code == 500) {
                        // Both 500 assignments end the loading state; any other error code leaves
                        // scanLiveData without a value.
                        scanLiveData.value = ScanState()
                        networkStateLiveData.value = NetworkState.LOADED
                    } else {
                        // scanStateLiveData observers get nothing here, so only the network state
                        // reports the failure.
                        networkStateLiveData.value = NetworkState.error(it)
                    }
                }))
        // Returned before the request completes; its value arrives later on the UI scheduler.
        return scanLiveData
    }

    /**
     * Fetches the receipt details for the scanned receipt barcode.
     *
     * @param receiptBarcode The receipt barcode
     */
    fun fetchReceiptBarcodeDetail(receiptBarcode: String) {
        // The result goes to mReceiptScanResultLiveData, and failures are reported only through
        // networkStateLiveData.
        networkStateLiveData.value = NetworkState.LOADING
        val single = scanRepository
                .fetchReceiptResponse(receiptBarcode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
        disposables.add(
                single
                        .subscribe(
                                { container: ReceiptContainer? ->
                                    mReceiptScanResultLiveData.setValue(container)
                                    networkStateLiveData.setValue(NetworkState.LOADED)
                                }
                        ) { throwable: Throwable? ->
                            networkStateLiveData.setValue(NetworkState.error(throwable))
                            // setValue dispatches synchronously, so active observers see the error
                            // and then LOADED, while an observer that becomes active later sees
                            // only LOADED.
                            networkStateLiveData.setValue(NetworkState.LOADED)
                        }
        )
    }

    /**
     * Links the scanned receipt to the customer.
     *
     * @param receiptBarcode The receipt barcode
     */
    fun linkReceiptToCustomer(receiptBarcode: String) {
        // Follows the same pattern as fetchReceiptBarcodeDetail, posting the saved result to
        // mSaveReceiptResultAbsentLiveData.
        networkStateLiveData.value = NetworkState.LOADING
        val single = scanRepository
                .linkReceiptToCustomer(receiptBarcode)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
        disposables.add(
                single
                        .subscribe(
                                { receiptSaveContainer: ReceiptSaveContainer ->
                                    mSaveReceiptResultAbsentLiveData.setValue(receiptSaveContainer)
                                    networkStateLiveData.setValue(NetworkState.LOADED)
                                }
                        ) { throwable: Throwable? ->
                            networkStateLiveData.setValue(NetworkState.error(throwable))
                            networkStateLiveData.setValue(NetworkState.LOADED)
                        }
        )
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing here stops pending requests from writing to the LiveData fields after the
        // ViewModel is cleared.
        disposables.clear()
    }
}
