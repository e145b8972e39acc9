/*
 * Prepares a logged-in user's cart for checkout. It loads the cart, saved addresses, store
 * locations and saved cards together, then may write a delivery address and then a payment choice
 * back to the backend. Each step takes and returns the same CartInfoContainer and fills its fields
 * in place, so the steps must run in the order loggedInCartObservable chains them. The selected
 * payment instrument id lives in CheckoutStateManager and is both read and overwritten by the
 * payment step.
 */
package nz.co.garvatia.wow.screens.checkout

import javax.inject.Inject

import com.drateza.middleware.models.domain.Card
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.request.DeliveryAddressDto
import com.drateza.middleware.models.response.containers.CardsContainer
import com.drateza.middleware.models.response.containers.StoreLocationsContainer
import com.drateza.middleware.models.response.containers.StoredAddressesContainer
import com.drateza.middleware.session.AppSession
import com.drateza.middleware.utils.getErrorData
import nz.co.garvatia.wow.repository.CheckoutRepository

import io.reactivex.Single
import io.reactivex.functions.Function4

import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.payment.PaymentMethod
import nz.co.garvatia.wow.screens.cart.isBothDeliveryMethodsClashed

class LoggedInUserTasks @Inject constructor(private val checkoutRepository: CheckoutRepository,
                        private val appSession: AppSession,
                        private val checkoutStateManager: CheckoutStateManager,
                        private val storeManager: StoreManager) {

    /**
     * The delivery step runs before the payment step, and both run on the container the fetch
     * filled. An error from any step fails the whole Single, unless a step handles it:
     * address-fetch errors and SHIPMENT_CAN_NOT_BE_SET save errors are handled.
     */
    fun loggedInCartObservable(cartInfoContainer: CartInfoContainer): Single<CartInfoContainer> {
        return fetchAllInfoInParallel(cartInfoContainer)
                .flatMap { saveDeliveryDetails(it) }
                .flatMap { savePaymentInfo(it) }
    }

    private fun fetchAllInfoInParallel(container: CartInfoContainer): Single<CartInfoContainer> {
        val cartSingle = checkoutRepository.fetchCart()
        // Cards already in the container are reused instead of fetched again.
        val cardsSingle = container.cardsContainer?.let { cards ->
            Single.just(cards)
        } ?: checkoutRepository.fetchUserSavedCards()
        val savedAddressObservable = getStoredAddressObservable(container)
        val storeLocationsFeature = storeManager.storeLocations
        // zip emits only after all four sources succeed. An error from the cart, store-location or
        // card source fails the result.
        return Single.zip(cartSingle, savedAddressObservable, storeLocationsFeature, cardsSingle, Function4<CartInfo, StoredAddressesContainer, StoreLocationsContainer, CardsContainer, CartInfoContainer> {
            cartInfo: CartInfo, savedAddresses: StoredAddressesContainer,
            locations: StoreLocationsContainer,
            cards: CardsContainer ->
            savedAddresses.verify()
            // apply returns the same container instance, so the caller's object is the one being
            // filled.
            container.apply {
                this.cartInfo = cartInfo
                storedAddressesContainer = savedAddresses
                storeLocationsContainer = locations
                cardsContainer = cards
            }
        })
    }

    /**
     * If there is invalid address already to the cart, we would try to use the first stored address
     * If delivery and C&C are available in the cart, it would not apply anything
     */
    private fun saveDeliveryDetails(container: CartInfoContainer): Single<CartInfoContainer> {
        // Without cart info nothing is written and the container passes through unchanged.
        val cartInfo = container.cartInfo ?: return Single.just(container)
        // When the cart's delivery methods clash, no address is written.
        if (cartInfo.isBothDeliveryMethodsClashed()) {
            return Single.just(container)
        }
        // Only a cart with delivery continues, and only if at least one saved address exists. With
        // no saved address the method returns early, even when the cart's own address is valid.
        val address = if (cartInfo.hasDelivery()) {
            container.storedAddressesContainer?.addresses?.firstOrNull()
        } else {
            return Single.just(container)
        } ?: return Single.just(container)
        //If the cart has no valid delivery address, populate the fields from the stored address
        return if (cartInfo.hasValidDeliveryAddress()) {
            // A valid address with a valid email needs no save.
            if (cartInfo.hasValidEmail()) {
                Single.just(container)
            } else {
                //The address is valid, so save delivery details again with the email to set
                val deliveryShipment = cartInfo.firstDeliveryShipment
                // The cart's current shipment address, instructions and signature flag are sent
                // back unchanged. The only new value is the session user name as the email.
                val dto = DeliveryAddressDto.fromAddressDetailsModel(deliveryShipment?.address).apply {
                    email = appSession.userName
                    deliveryInstructions = cartInfo.deliveryInstructions
                    signatureRequired = cartInfo.isSignatureRequired
                }
                applyDeliveryDetails(container, dto)
            }
        } else {
            // An invalid cart address is replaced by the first saved address.
            val dto = DeliveryAddressDto.fromAddressDetailsModel(address).apply {
                email = appSession.userName
                deliveryInstructions = cartInfo.deliveryInstructions
                signatureRequired = cartInfo.isSignatureRequired
            }
            applyDeliveryDetails(container, dto)
        }
    }

    // for logged-in user, set payment information for the cart on backend.
    private fun savePaymentInfo(container: CartInfoContainer): Single<CartInfoContainer> {
        val cartInfo = container.cartInfo ?: return Single.just(container)
        // The card is looked up only when the container reports a valid card. It is the last card
        // whose id matches the previously selected id.
        val selectedCardFromApi: Card? = if (container.cardsContainer?.hasValidCard() == true) {
            checkoutStateManager.selectedPaymentInstrumentId.let { paymentId ->
                container.cardsContainer?.cards.orEmpty().lastOrNull { it?.paymentInstrumentId == paymentId }
            }
        } else null
        // When the cart already has a payment type, the card is kept only if it matches that type.
        // A cart type of "TWGFS" (any case) needs method "FS_CARD", and any other type needs
        // "CREDIT_CARD". For example, a "twgfs" cart with a "CREDIT_CARD" card gives null.
        val selectedCardModel = if (cartInfo.hasPaymentType()) {
            if (cartInfo.cardType.equals("TWGFS", ignoreCase = true)) {
                selectedCardFromApi.takeIf { card -> card?.paymentMethodId.equals("FS_CARD", ignoreCase = true) }
            } else {
                selectedCardFromApi.takeIf { card -> card?.paymentMethodId.equals("CREDIT_CARD", ignoreCase = true) }
            }
        } else selectedCardFromApi

        // This stored selection may become null here. That null is what lets the default card
        // apply below.
        checkoutStateManager.selectedPaymentInstrumentId = selectedCardModel?.paymentInstrumentId

        //if the cart already has a payment type set, keep it
        if (cartInfo.hasPaymentType()) {
            // The selection is updated before this return, so later screens see the filtered card.
            return Single.just(container)
        }

        // else check previous selected payment instrument id else apply default card id
        val paymentInstrumentId: String? =
                checkoutStateManager.selectedPaymentInstrumentId
                        ?: container.cardsContainer?.defaultCardToApply?.paymentInstrumentId
        // The fallback is the container's default card. Whichever id is chosen is stored as the
        // current selection.
        checkoutStateManager.selectedPaymentInstrumentId = paymentInstrumentId

        // if a credit card is used, try to set the id
        return if (paymentInstrumentId != null) {
            // The backend's updated cart replaces cartInfo in the container.
            checkoutRepository.setPaymentInstrumentId(paymentInstrumentId).map { container.apply { this.cartInfo = it } }
        } else {
            // no card selected, set credit card as payment type
            checkoutRepository.setCartPaymentType(PaymentMethod.CreditCard.cardType)
                    .map { container.apply { this.cartInfo = it } }
        }
    }

    /**
     * Saved addresses in the container are reused only when they are non-empty. A fetch error
     * becomes an empty container so it cannot fail the zip.
     */
    private fun getStoredAddressObservable(container: CartInfoContainer): Single<StoredAddressesContainer> =
            container.storedAddressesContainer?.takeUnless { it.isEmpty() }?.let { Single.just(it) }
                    ?: checkoutRepository.fetchSavedAddressList().onErrorReturn { StoredAddressesContainer() }

    private fun applyDeliveryDetails(container: CartInfoContainer,
                                     dto: DeliveryAddressDto): Single<CartInfoContainer> {
        // When the backend reports SHIPMENT_CAN_NOT_BE_SET, the container is returned with its
        // previous cartInfo. Any other error is rethrown and fails the chain.
        return checkoutRepository.saveDeliveryDetails(dto).map { container.apply { this.cartInfo = it } }
                .onErrorReturn { throwable ->
                    if (throwable.getErrorData().errorClass == "SHIPMENT_CAN_NOT_BE_SET") {
                        container
                    } else {
                        throw throwable
                    }
                }
    }
}
