package com.synovo.checkout

import com.drateza.middleware.models.request.DeliveryAddressDto
import com.drateza.middleware.utils.ShipToStoreSize

import io.reactivex.Single

/**
 * Every call returns an untyped Single, so this interface does not fix what each result emits.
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
}
