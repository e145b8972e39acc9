/*
 * Declares older cart, checkout, address, receipt, scan, product, registration and loyalty
 * endpoints, nearly all returned as RxJava Single or Completable streams that issue their request
 * on subscription. Most cart changes decode their reply as CartInfo. Several server paths back two
 * methods each, differing only in the parameters or body sent, so a change to one path's contract
 * affects both methods. The companion holds the one shared value, the default body for
 * setToDelivery.
 */
package com.drateza.middleware.services

import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.LoginResponse
import com.drateza.middleware.models.domain.PaymentsUrls
import com.drateza.middleware.models.request.AddProductsToCartDto
import com.drateza.middleware.models.request.ClickAndCollectDto
import com.drateza.middleware.models.request.CustomerAddressDto
import com.drateza.middleware.models.request.DeliveryAddressDto
import com.drateza.middleware.models.request.InitiatePaymentDto
import com.drateza.middleware.models.request.ProductShipmentAvailabilityDto
import com.drateza.middleware.models.request.RegistrationDto
import com.drateza.middleware.models.request.UpdateCustomerDto
import com.drateza.middleware.models.response.containers.CardsContainer
import com.drateza.middleware.models.response.containers.DecodedCategoryContainer
import com.drateza.middleware.models.response.containers.ProductDetailsContainer
import com.drateza.middleware.models.response.containers.ProductScanResponseContainer
import com.drateza.middleware.models.response.containers.ProductShipmentAvailabilityContainer
import com.drateza.middleware.models.response.containers.ProductsDataContainer
import com.drateza.middleware.models.response.containers.ReceiptContainer
import com.drateza.middleware.models.response.containers.ReceiptSaveContainer
import com.drateza.middleware.models.response.containers.ReceiptsContainer
import com.drateza.middleware.models.response.containers.ShipToStorePricesContainer
import com.drateza.middleware.models.response.containers.StoredAddressesContainer
import com.drateza.middleware.models.response.loyalty.DynamicMarketClubIdResponse
import com.drateza.middleware.models.response.loyalty.LoyaltyBandResponseLegacy
import com.drateza.middleware.models.response.loyalty.ProductOffersResponse

import com.drateza.middleware.networking.BackendEndpoints
import io.reactivex.Completable
import io.reactivex.Single

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Url

@Deprecated("Old endpoints")
interface WarehouseTokenizeService {

    companion object {
        /**
         * Default body for setToDelivery; once converted it becomes an object whose only field,
         * signatureRequired, is false.
         */
        private val EMPTY_DELIVERY_DETAIL = mapOf("signatureRequired" to false)
    }

    /**
     * A null WarrantyMaster is left out of the query entirely.
     */
    @GET("addproducttocart.json")
    fun addItemToCart(
        @Query("ProductId") productId: String,
        @Query("Quantity") quantity: Int,
        @Query("WarrantyMaster") warrantyMasterId: String?
    ): Single<CartInfo>

    @POST("AddMultipleProductsToCart.json")
    fun addItemsToCart(@Body dto: AddProductsToCartDto): Single<CartInfo>

    /**
     * BranchId defaults to null and is then not sent.
     */
    @GET("Product.json")
    fun fetchProductDetails(
        @Query("ProductId") productId: String,
        @Query("BranchId") branchId: String? = null,
    ): Single<ProductDetailsContainer>

    /**
     * Either value may be null, and that parameter is then left out of the query.
     */
    @GET("getcart.json")
    fun fetchCartDetails(
        @Query("AddToSavedCard") addToSavedCard: Boolean?,
        @Query("PaymentStatus") paymentStatus: String?,
    ): Single<CartInfo>

    /**
     * Shares SetCartPaymentType.json with setPaymentInstrumentId; this variant selects by
     * CardType.
     */
    @GET("SetCartPaymentType.json")
    fun setCartPaymentType(@Query("CardType") cardType: String): Single<CartInfo>

    /**
     * Same path as setCartPaymentType, but it sends a saved instrument's PaymentInstrumentId
     * instead of a card type.
     */
    @GET("SetCartPaymentType.json")
    fun setPaymentInstrumentId(
        @Query("PaymentInstrumentId") paymentInstrumentId: String,
    ): Single<CartInfo>

    @POST("SaveClickAndCollectAddress.json")
    fun saveClickAndCollectAddress(@Body clickAndCollectDto: ClickAndCollectDto): Single<CartInfo>

    @POST("SaveDeliveryAddress.json")
    fun saveDeliveryDetails(@Body deliveryAddressDto: DeliveryAddressDto): Single<CartInfo>

    @POST("SaveCustomerAddress.json")
    fun saveCustomerAddress(@Body dto: CustomerAddressDto): Single<StoredAddressesContainer>

    /**
     * Posts to the same path as saveClickAndCollectAddress, but with a caller-supplied string map
     * in place of a ClickAndCollectDto.
     */
    @POST("SaveClickAndCollectAddress.json")
    fun setToClickAndCollect(@Body emptyJson: Map<String, String>): Single<CartInfo>

    /**
     * Same path as saveDeliveryDetails; by default it posts EMPTY_DELIVERY_DETAIL instead of a
     * full DeliveryAddressDto.
     */
    @POST("SaveDeliveryAddress.json")
    fun setToDelivery(@Body emptyDeliveryDetails: Map<String, Boolean> = EMPTY_DELIVERY_DETAIL): Single<CartInfo>

    /**
     * Combines query parameters with a converted body. The redirect URLs default to
     * BackendEndpoints values and are URL-encoded by Retrofit. A null CardType,
     * PaymentInstrumentId or RewardId is omitted, while IgnoreLoyalty and OptinToSmsNotification
     * default to false and are therefore sent as false unless null is passed.
     */
    @POST("InitiatePayment.json")
    fun initiatePayment(
        @Query("SuccessRedirectURL", encoded = false) successRedirectUrl: String = BackendEndpoints.paymentSuccessUrl,
        @Query("FailureRedirectURL", encoded = false) failureRedirectUrl: String = BackendEndpoints.paymentFailureUrl,
        @Query("CardType") cardType: String?,
        @Query("PaymentInstrumentId") paymentInstrumentId: String?,
        @Query("RewardId") rewardId: String? = null,
        @Query("IgnoreLoyalty") ignoreLoyalty: Boolean? = false,
        @Query("OptinToSmsNotification") smsNotificationOptIn: Boolean? = false,
        @Body initiatePaymentDto: InitiatePaymentDto
    ): Single<PaymentsUrls>

    /**
     * Each id becomes a repeated CartItemId parameter; for example, listOf("a", "b") yields
     * CartItemId=a&CartItemId=b.
     */
    @GET("RemoveMultipleProductsFromCart.json")
    fun removeCartItems(@Query("CartItemId") cartItemIds: List<String>): Single<CartInfo>

    @GET("UpdateCartItem.json")
    fun updateCartItem(
        @Query("CartItemId") cartItemId: String,
        @Query("Quantity") quantity: Int,
        @Query("WarrantyMaster") warrantyMasterId: String?
    ): Single<CartInfo>

    /**
     * The caller supplies the listing URL, absolute or relative to the base URL, and MTEOnly is
     * appended. branchId repeats once per non-null id and is dropped entirely when the list is
     * null.
     */
    @GET
    fun fetchProducts(
        @Url url: String,
        @Query("MTEOnly") applyMTEFilter: Boolean = false,
        @Query("branchId") branchIds: List<String?>? = null,
    ): Single<ProductsDataContainer>

    @GET("GetSavedCards.json")
    fun fetchUserSavedCards(): Single<CardsContainer>

    /**
     * DefaultAddressId may be null and is then omitted.
     */
    @GET("DeleteCustomerAddress.json")
    fun deleteSavedAddress(
        @Query("AddressId") addressId: String,
        @Query("DefaultAddressId") defaultAddressId: String?,
    ): Single<StoredAddressesContainer>

    @GET("SetReceiptOwner.json")
    fun setReceiptOwner(@Query("ReceiptBarcode") receiptBarcode: String): Single<ReceiptSaveContainer>

    @GET("GetCustomerReceiptLink.json")
    fun fetchReceipts(@Query("Start") start: Int, @Query("Limit") limit: Int): Single<ReceiptsContainer>

    @GET("GetReceipt.json")
    fun fetchReceiptScanResult(@Query("ReceiptBarcode") barcode: String): Single<ReceiptContainer>

    /**
     * With encoded = true the category URL is sent as given, so the caller must pass it already
     * percent-encoded.
     */
    @GET("DecodeCategoryURL.json")
    fun decodeCategoryUrl(@Query("Url", encoded = true) categoryUrl: String): Single<DecodedCategoryContainer>

    @GET("GetDeliveryAddressList.json")
    fun fetchSavedAddressList(): Single<StoredAddressesContainer>

    @GET("UseCoupon.json")
    fun applyCoupon(@Query("CouponCode") couponCode: String): Single<CartInfo>

    @GET("RemoveCoupon.json")
    fun removeCoupon(@Query("CouponItemId") couponItemId: String): Single<CartInfo>

    /**
     * The availability request travels as a POST body, not as query parameters.
     */
    @POST("GetShipmentAvailability.json")
    fun fetchProductShipmentAvailability(@Body productShipmentAvailabilityDto: ProductShipmentAvailabilityDto): Single<ProductShipmentAvailabilityContainer>

    /**
     * A null BranchId or BoltUserId is left out of the request.
     */
    @GET("ScanBarcode.json")
    fun fetchScanResult(
        @Query("Barcode") barcode: String,
        @Query("BranchId") branch: String?,
        @Query("BoltUserId") boltUserId: String?
        ): Single<ProductScanResponseContainer>

    @POST("RegisterCustomer.json")
    fun register(@Body registrationDto: RegistrationDto): Single<LoginResponse>

    @POST("UpdateCustomer.json")
    fun updateCustomer(@Body updateCustomerDto: UpdateCustomerDto): Single<LoginResponse>

    /**
     * Each product id becomes a repeated lowercase productId parameter.
     */
    @GET("GetLoyaltyProductOffers.json")
    fun fetchLoyaltyProductOffers(@Query("productId") productIds: List<String>): Single<ProductOffersResponse>

    /**
     * This is the only suspend call here; await it from a coroutine rather than subscribing.
     */
    @GET("GetShipToStorePrices.json")
    suspend fun getShipToStorePrices(): ShipToStorePricesContainer

    @GET("GetLoyaltyTiles.json")
    fun getLoyaltyTiles(@Query("layoutId") layoutId: String): Single<LoyaltyBandResponseLegacy>

    /**
     * The Completable reports only success or failure and discards any reply body.
     */
    @GET("AddLoyaltyOffer.json")
    fun addLoyaltyOffer(@Query("OfferId") offerId: String): Completable

    @GET("DynamicMarketClubId.json")
    fun getDynamicMarketClubId(): Single<DynamicMarketClubIdResponse>
}
