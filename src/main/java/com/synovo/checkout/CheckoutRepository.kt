package com.synovo.checkout

import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.request.AddProductsToCartDto
import com.drateza.middleware.models.request.ClickAndCollectDto
import com.drateza.middleware.models.request.DeliveryAddressDto
import com.drateza.middleware.utils.ShipToStoreSize

import io.reactivex.Single

/**
 * The first calls return an untyped Single, so this interface does not fix what they emit; the
 * cart operations below emit the updated cart.
 */
interface CheckoutRepository {
    fun fetchCart(): Single<*>
    /**
     * The size is optional and defaults to null, so callers may omit it.
     */
    fun setToClickAndCollect(size: ShipToStoreSize? = null): Single<*>
    fun fetchSavedAddressList(): Single<*>
    fun saveDeliveryDetails(deliveryAddress: DeliveryAddressDto): Single<*>
    fun setCartPaymentType(paymentType: String): Single<*>
    fun fetchUserSavedCards(): Single<*>
    fun setPaymentInstrumentId(instrumentId: String): Single<*>
    fun applyCoupon(couponCode: String): Single<CartInfo>
    fun removeCoupon(couponCode: String): Single<CartInfo>
    fun addItemsToCart(dto: AddProductsToCartDto): Single<CartInfo>
    fun removeItemsFromCart(cartItemIds: List<String>): Single<CartInfo>
    fun setToDelivery(): Single<CartInfo>
    fun saveClickAndCollectAddress(clickAndCollectDto: ClickAndCollectDto): Single<CartInfo>
}
