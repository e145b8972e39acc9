/*
 * Backs the payment step of checkout. It builds a payment-initiation request body from the current
 * cart and stored product availability, and hands that body to the tokenize service when payment
 * starts. It also resolves a hashed email so WeldeVexManager can identify the user, and it can
 * clear the user's temporary address. Only fetchHashedEmail subscribes here; its subscription is
 * kept in mDisposables until the view model is cleared. initiatePayment returns the service's
 * result without subscribing, so the caller owns that subscription.
 */
package nz.co.garvatia.wow.screens.checkout

import dagger.hilt.android.lifecycle.HiltViewModel
import javax.inject.Inject

import androidx.lifecycle.ViewModel

import com.drateza.feature.addresses.manager.TemporaryAddressManager
import com.drateza.middleware.models.request.InitiatePaymentDto
import com.drateza.middleware.models.request.InitiatePaymentLineItem
import com.drateza.middleware.services.WarehouseTokenizeService
import com.synovo.common.rx.SchedulerProvider

import io.reactivex.disposables.CompositeDisposable

import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.repository.UserRepository
import nz.co.garvatia.wow.shared.CartManager

import timber.log.Timber

@HiltViewModel
class PaymentViewModel @Inject constructor(
        private val userRepository: UserRepository,
        private val schedulerProvider: SchedulerProvider,
        private val cartManager: CartManager,
        private val checkoutStateManager: CheckoutStateManager,
        private val warehouseTokenizeService: WarehouseTokenizeService,
        private val fulfilmentPromise: FulfilmentPromise,
        private val weldeVexManager: WeldeVexManager,
        private val temporaryAddressManager: TemporaryAddressManager

) : ViewModel() {

    private val mDisposables = CompositeDisposable()

    /**
     * The body is rebuilt on every read. A cart without click-and-collect gives an empty list.
     * Each cart item needs both an availability product with the same productId and, in it, the
     * branch of the first click-and-collect shipment; otherwise the item is left out. For example,
     * three items with one lacking availability data give two line items.
     */
    val initiatePaymentDto: InitiatePaymentDto
        get() {
            val isClickAndCollect = cartManager.cartInfo?.hasClickAndCollect() ?: false
            if (!isClickAndCollect) {
                return InitiatePaymentDto(mutableListOf())
            }

            val products = checkoutStateManager.productShipmentAvailabilityContainer?.products
            val lineItems = mutableListOf<InitiatePaymentLineItem>()

            cartManager.cartInfo?.cartItems.orEmpty().forEach {
                val availabilityProduct = products?.firstOrNull { line ->
                    line.productId == it.productId
                }

                val availabilityBranch = availabilityProduct?.branches
                        ?.firstOrNull { branch ->
                            branch.branchId == cartManager.cartInfo?.firstClickAndCollectShipment?.branchId
                        }

                val line = if (availabilityProduct != null && availabilityBranch != null) {
                    // The fulfilment values depend on whether the matched branch has sufficient
                    // stock.
                    val (fulfilmentBy, estimatedDeliveryDate) = fulfilmentPromise.forProduct(
                            availabilityProduct,
                            availabilityBranch.hasSufficientStock
                    )
                    // A missing cartItemId is sent as an empty string.
                    InitiatePaymentLineItem(
                            it.cartItemId ?: "",
                            fulfilmentBy,
                            estimatedDeliveryDate
                    )
                } else {
                    null
                }

                line?.let { lineItem: InitiatePaymentLineItem -> lineItems.add(lineItem) }
            }

            return InitiatePaymentDto(lineItems)
        }

    fun fetchHashedEmail(email: String) {
        // The lookup runs on the io scheduler, and its result is handled on the ui scheduler.
        mDisposables.add(userRepository.fetchHashedEmail(email)
                .subscribeOn(schedulerProvider.io())
                .observeOn(schedulerProvider.ui())
                .subscribe({ hashedEmail ->
                    if (hashedEmail != null) {
                        // A null result is ignored, and a failure is only logged, so
                        // identification is best-effort.
                        weldeVexManager.identifyUserIfPossible(hashedEmail.weldeVexIdentity)
                    }
                }, {
                    Timber.e(it, "Failed to fetch hashed email.")
                }))
    }

    override fun onCleared() {
        super.onCleared()
        // Disposing the held subscription stops the hashed-email callback from running after the
        // view model is gone.
        mDisposables.clear()
    }

    /**
     * The request body is read at call time, so it reflects the cart as it is then.
     */
    fun initiatePayment(paymentInstrumentId: String?,
                        cardType: String?,
                        ignoreLoyalty: Boolean?,
                        smsNotificationOptIn: Boolean?) =
            warehouseTokenizeService.initiatePayment(cardType = cardType,
                    paymentInstrumentId = paymentInstrumentId,
                    ignoreLoyalty = ignoreLoyalty,
                    smsNotificationOptIn = smsNotificationOptIn,
                    initiatePaymentDto = initiatePaymentDto)

    fun clearTemporaryAddressInSharedPreferences() {
        temporaryAddressManager.clearUserTemporaryAddress()
    }
}
