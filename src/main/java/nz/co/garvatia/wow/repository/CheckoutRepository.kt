/*
 * Implements the checkout repository by forwarding cart, coupon, delivery and payment calls to
 * WarehouseTokenizeService and writing each returned cart into CartManager, so other screens see
 * the latest cart. Each call returns a lazy Single, so the service request and the cart update
 * only happen once something subscribes. Saved addresses are stored in AddressRepository instead,
 * saved cards are passed through untouched, and ship-to-store prices use a suspend call rather
 * than Rx.
 */
package nz.co.garvatia.wow.repository

import com.drateza.feature.addresses.data.AddressRepository
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.request.AddProductsToCartDto
import com.drateza.middleware.models.request.ClickAndCollectDto
import com.drateza.middleware.models.request.DeliveryAddressDto
import com.drateza.middleware.models.response.containers.CardsContainer
import com.drateza.middleware.models.response.containers.ShipToStorePricesContainer
import com.drateza.middleware.models.response.containers.StoredAddressesContainer
import com.drateza.middleware.services.WarehouseTokenizeService
import com.drateza.middleware.utils.ShipToStoreSize

import io.reactivex.Single

import javax.inject.Inject
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.shared.CartManager

class CheckoutRepository @Inject constructor(
        private val warehouseTokenizeService: WarehouseTokenizeService,
        private val checkoutStateManager: CheckoutStateManager,
        private val cartManager: CartManager,
        private val addressRepository: AddressRepository
) : com.synovo.checkout.CheckoutRepository {

    /**
     * doAfterSuccess updates cartManager only after downstream subscribers have received the cart,
     * whereas doOnSuccess, used by the item methods and fetchCart, updates it before they see it.
     */
    override fun applyCoupon(couponCode: String): Single<CartInfo> {
        return warehouseTokenizeService.applyCoupon(couponCode)
                .doAfterSuccess { cartManager.cartInfo = it }
    }

    override fun removeCoupon(couponCode: String): Single<CartInfo> {
        return warehouseTokenizeService.removeCoupon(couponCode)
                .doAfterSuccess { cartManager.cartInfo = it }
    }

    /**
     * Passes null as the third service argument; the stored cart is replaced only on success, and
     * an error leaves it unchanged.
     */
    fun addItemToCart(productId: String, quantity: Int): Single<CartInfo> {
        return warehouseTokenizeService.addItemToCart(productId, quantity, null)
                .doOnSuccess { cartManager.cartInfo = it }
    }

    override fun addItemsToCart(dto: AddProductsToCartDto): Single<CartInfo> {
        return warehouseTokenizeService.addItemsToCart(dto)
                .doOnSuccess { cartManager.cartInfo = it }
    }

    override fun removeItemsFromCart(cartItemIds: List<String>): Single<CartInfo> {
        return warehouseTokenizeService.removeCartItems(cartItemIds)
                .doOnSuccess { cartManager.cartInfo = it }
    }

    override fun saveDeliveryDetails(deliveryAddressDto: DeliveryAddressDto): Single<CartInfo> {
        return warehouseTokenizeService.saveDeliveryDetails(deliveryAddressDto)
                .doAfterSuccess { cartManager.cartInfo = it }
    }

    override fun setToClickAndCollect(size: ShipToStoreSize?): Single<CartInfo> {
        // A null size sends no shipToStoreSize parameter at all; otherwise the size's value goes
        // in under that key.
        val parameters = size?.let { mapOf("shipToStoreSize" to it.value) } ?: emptyMap()
        return warehouseTokenizeService.setToClickAndCollect(parameters)
                .doAfterSuccess { cartManager.cartInfo = it }
    }

    override fun setToDelivery(): Single<CartInfo> {
        return warehouseTokenizeService.setToDelivery()
                .doAfterSuccess { cartManager.cartInfo = it }
    }

    fun updateCartItem(cartItemId: String, quantity: Int): Single<CartInfo> {
        return warehouseTokenizeService.updateCartItem(cartItemId, quantity, null)
                .doAfterSuccess { cartManager.cartInfo = it }
    }

    override fun saveClickAndCollectAddress(
            clickAndCollectDto: ClickAndCollectDto
    ): Single<CartInfo> {
        return warehouseTokenizeService.saveClickAndCollectAddress(clickAndCollectDto)
                .doAfterSuccess { cartManager.cartInfo = it }
    }

    override fun setPaymentInstrumentId(paymentInstrumentId: String): Single<CartInfo> {
        return warehouseTokenizeService.setPaymentInstrumentId(paymentInstrumentId)
                .doAfterSuccess { cartManager.cartInfo = it }
    }

    override fun setCartPaymentType(cardType: String): Single<CartInfo> {
        return warehouseTokenizeService.setCartPaymentType(cardType)
                .doAfterSuccess { cartManager.cartInfo = it }
    }

    /**
     * Reads the cart through CheckoutStateManager rather than the service, but stores it in
     * cartManager the same way.
     */
    override fun fetchCart(): Single<CartInfo> {
        return checkoutStateManager.fetchUserCart()
                .doOnSuccess { cartManager.cartInfo = it }
    }

    /**
     * Returns the service result without storing it anywhere.
     */
    override fun fetchUserSavedCards(): Single<CardsContainer> = warehouseTokenizeService.fetchUserSavedCards()

    /**
     * Stores the fetched container in addressRepository before subscribers receive it.
     */
    override fun fetchSavedAddressList(): Single<StoredAddressesContainer> =
            warehouseTokenizeService.fetchSavedAddressList()
                    .doOnSuccess { addressRepository.storedAddressesContainer = it }

    /**
     * Suspending, so it must be called from a coroutine; no cart state is touched.
     */
    suspend fun fetchShipToStorePrices(): ShipToStorePricesContainer = warehouseTokenizeService.getShipToStorePrices()
}
