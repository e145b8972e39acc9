/*
 * Prepares a guest cart for checkout as one Single: it loads the cart and store locations
 * together, sets a payment type if none is set, and then saves the locally held delivery address
 * when the cart needs one. Each step writes into the same CartInfoContainer, and later steps read
 * the cartInfo stored by earlier ones, so the order matters.
 */
package nz.co.garvatia.wow.screens.checkout

import javax.inject.Inject

import nz.co.garvatia.wow.repository.CheckoutRepository
import io.reactivex.Single
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.payment.PaymentMethod
import nz.co.garvatia.wow.screens.cart.isBothDeliveryMethodsClashed

class GuestUserTasks @Inject constructor(
    private val checkoutRepository: CheckoutRepository,
    private val checkoutStateManager: CheckoutStateManager,
    private val storeManager: StoreManager
) {
    /**
     * Zip waits for both requests and fails if either fails. The container goes in through
     * Single.just only so the combiner can fill it.
     */
    private fun fetchAllInfoInParallel(container: CartInfoContainer): Single<CartInfoContainer> {
        return Single.zip(
            checkoutRepository.fetchCart(),
            storeManager.storeLocations,
            Single.just(container),
        ) { cart, storeLocationsContainer, cartInfoContainer ->
            cartInfoContainer.apply {
                cartInfo = cart
                this.storeLocationsContainer = storeLocationsContainer
            }
        }
    }

    private fun applyPaymentMethod(container: CartInfoContainer): Single<CartInfoContainer> {
        // A null cart also takes this branch, so the credit card type is set whenever an existing
        // payment type cannot be confirmed.
        return if (container.cartInfo?.hasPaymentType() == true) {
            Single.just(container)
        } else {
            checkoutRepository.setCartPaymentType(PaymentMethod.CreditCard.cardType)
                .map { cart ->
                    container.apply {
                        cartInfo = cart
                    }
                }
        }
    }

    private fun applyDeliveryAddress(container: CartInfoContainer): Single<CartInfoContainer> {
        val cartInfo = container.cartInfo
        val deliveryAddress = checkoutStateManager.getLocalAddressDto()
        
        // Skips the save when the cart already has a valid address, or when there is no valid
        // local address to send.
        if (cartInfo?.hasValidDeliveryAddress() == true || 
            deliveryAddress == null || 
            !deliveryAddress.isValid()) {
            return Single.just(container)
        }
        
        return checkoutRepository.saveDeliveryDetails(deliveryAddress)
            .map { cart ->
                container.apply {
                    this.cartInfo = cart
                }
            }
    }

    private fun applyAddress(container: CartInfoContainer): Single<CartInfoContainer> {
        val cartInfo = container.cartInfo ?: return Single.just(container)
        
        // Don't auto-apply address if both delivery methods are clashed
        if (cartInfo.isBothDeliveryMethodsClashed()) {
            return Single.just(container)
        }
        
        // Pickup-only carts are returned untouched; only carts with delivery try to save an
        // address.
        return when {
            cartInfo.hasDelivery() -> applyDeliveryAddress(container)
            else -> Single.just(container)
        }
    }

    fun guestCartObservable(cartInfoContainer: CartInfoContainer): Single<CartInfoContainer> {
        // Each flatMap ignores the emitted value and uses the argument instead. This works because
        // every step mutates and returns that same instance.
        return fetchAllInfoInParallel(cartInfoContainer)
            .flatMap { applyPaymentMethod(cartInfoContainer) }
            .flatMap { applyAddress(cartInfoContainer) }
    }
}
