/*
 * Models a shopping-cart response that Moshi builds from JSON, with nested types for shipments,
 * prices, previous payment, flash messages and digital billing details, and lets the whole tree
 * travel through Android Parcels. Derived getters on CartInfo answer checkout questions, such as
 * delivery versus pickup, payment type, discounts and delivery cost, by scanning shipments,
 * cartItems, cardType and priceInfo. Each writeToParcel is paired with a creator that reads the
 * same fields in the same order. Nullable nested values are preceded by an int flag of 1 or 0, and
 * lists also by their size, so a change to one side must be mirrored on the other. File-level
 * extensions filter price adjustments by coupon code and back Shipment's lookup.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.containers.DeliveryMethod
import com.drateza.middleware.networking.TWGApiResponse
import kotlinx.parcelize.parcelableCreator

/**
 * Every constructor parameter has a default, so keys missing from the JSON become null or false.
 * orderId is the only mutable property.
 */
@JsonClass(generateAdapter = true)
class CartInfo(
    @Json(name = "products") val cartItems: List<CartItem>? = null,
    @Json(name = "shipmentList") val shipments: List<Shipment>? = null,
    @Json(name = "shipmentType") val shipmentType: String? = null,
    @Json(name = "coupons") val coupons: ArrayList<Coupon>? = null,
    @Json(name = "removedCoupons") val removedCoupons: List<String>? = null,
    @Json(name = "priceInfo") val priceInfo: CartPriceInfo? = null,
    @Json(name = "ageRestriction") val ageRestriction: String? = null,
    @Json(name = "cardType") val cardType: String? = null,
    @Json(name = "orderId")
    var orderId: String? = null,
    @Json(name = "priceAdjustments") val priceAdjustments: List<PriceAdjustment>? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "previousPayment") val previousPayment: PreviousPayment? = null,
    @Json(name = "shipMate") val shipMate: Boolean = false,
    @Json(name = "flash") val flash: List<Flash>? = null,
    @Json(name = "gst") val gst: Double? = null,
    @Json(name = "paymentInfo") val paymentInfo: List<PaymentInfoItem>? = null,
    @Json(name = "isCardDetailsMissing") val isCardDetailsMissing: Boolean = false,
    @Json(name = "flybuysNumber") val flybuysNumber: String? = null,
    @Json(name = "flybuysPoints") val flyBuysPoints: FlyBuysPoints? = null,
    @Json(name = "clickAndCollectExcludedBranches") val clickAndCollectExcludedBranches: List<String>? = null,
    @Json(name = "deliveryPromise") val deliveryPromise: DeliveryPromise? = null,
    @Json(name = "pickupPromise") val pickupPromise: DeliveryPromise? = null,
) : TWGApiResponse(), Parcelable {

    // Compares the nullable size with 0, so an empty list gives false but a null cartItems gives
    // true, because null != 0.
    fun hasCartItems(): Boolean {
        return cartItems?.size != 0
    }

    // Matches the exact, case-sensitive type string "delivery" on any shipment. A null shipments
    // list gives false.
    fun hasDelivery(): Boolean {
        return shipments?.any { it.shipmentType == "delivery" } ?: false
    }

    // Same scan as hasDelivery but for the "pickup" type, which deliveryMethod also maps to
    // ClickAndCollect.
    fun hasClickAndCollect(): Boolean {
        return shipments?.any { it.shipmentType == "pickup" } ?: false
    }

    // Only the first delivery shipment's address is checked. With no delivery shipment or no
    // address the result is false, and a non-empty email is also required.
    fun hasValidDeliveryAddress(): Boolean {
        return (firstDeliveryShipment?.address?.isValid() ?: false) && hasValidEmail()
    }

    // TextUtils.isEmpty treats both null and "" as empty, so either gives false.
    fun hasPaymentType(): Boolean = !TextUtils.isEmpty(cardType)

    fun hasPartPay(): Boolean {
        // A card type of "PartPay" or "ZIP" in any letter case answers true at once, before
        // paymentInfo is looked at.
        if ((cardType != null && (("PartPay".equals(cardType, ignoreCase = true)) || "ZIP".equals(cardType, ignoreCase = true)))) {
            return true
        }
        // Payment info items are only checked when a card type is present
        if (cardType != null) paymentInfo?.apply {
            // Each payment item's paymentMethodId gets the same case-insensitive test. The first
            // match returns true from the whole method, not just from the apply block.
            for (item in this) {
                if (("PartPay".equals(item.paymentMethodId, ignoreCase = true)) || "ZIP".equals(item.paymentMethodId, ignoreCase = true)) return true
            }
        }
        return false
    }

    // Sums the price of every shipment, whatever its type. Shipments priced 5.0 and 3.5 give 8.5,
    // and a null list gives 0.
    val totalDeliveryCost: Float
        get() {
            var total = 0f
            shipments?.apply {
                forEach {
                    total += it.price
                }
            }
            return total
        }

    // Gives one description only when all shipments share it. Otherwise the caller gets null.
    val deliveryMethodDescription: String?
        get() {
            shipments?.apply {
                // HashSet.add returns false for a description already seen and accepts null, so
                // null descriptions also count as one distinct value.
                val deliveryMethods = HashSet<String?>()
                val uniqueShipments = ArrayList<Shipment>()
                forEach {
                    // Keeps only the first shipment for each distinct description. For example
                    // ["Standard", "Standard"] leaves one entry, while ["Standard", "Express"]
                    // leaves two.
                    if (deliveryMethods.add(it.methodDescription)) {
                        uniqueShipments.add(it)
                    }
                }
                // With exactly one distinct value, the first shipment's description is returned,
                // for example "Standard". An empty list leaves zero entries and gives null, as do
                // two or more distinct values.
                return if (uniqueShipments.size == 1) this@CartInfo.shipments?.firstOrNull()?.methodDescription else null
            }
            return null
        }

    // Stays null when priceInfo is absent. The two getters below fall back to 0 instead.
    val orderDiscount: Float? get() = priceInfo?.orderSavings
    val totalSavings: Float get() = priceInfo?.totalSaving ?: 0f
    val itemDiscounts: Float get() = priceInfo?.lineSavings ?: 0f

    // A null orderDiscount is not equal to 0F, so this returns true when priceInfo is missing. A
    // real 0 savings value returns false.
    fun hasOrderDiscount(): Boolean {
        return orderDiscount != 0F
    }

    // itemDiscounts falls back to 0 when priceInfo is missing, so this returns false in that case.
    fun hasItemDiscounts(): Boolean {
        return itemDiscounts != 0F
    }

    val deliveryMethod: DeliveryMethod
        get() {
            // Branches are tried in order, and shipmentType is compared case-sensitively.
            return when {
                // "digital" needs every cart item to be digital. If any item is not, none of the
                // later branches match "digital", so the result is Empty.
                shipmentType == "digital" && hasOnlyDigitalProducts -> DeliveryMethod.Digital
                shipmentType == "delivery" -> DeliveryMethod.Delivery
                shipmentType == "pickup" -> DeliveryMethod.ClickAndCollect
                else -> DeliveryMethod.Empty
            }
        }

    // Returns the first shipment typed "delivery" in list order, or null. hasValidDeliveryAddress,
    // deliveryInstructions and isSignatureRequired all read this one.
    val firstDeliveryShipment: Shipment?
        get() = shipments?.firstOrNull { it.shipmentType == "delivery" }

    val firstClickAndCollectShipment: Shipment?
        get() = shipments?.firstOrNull { it.shipmentType == "pickup" }

    // hasDelivery tests the same condition as firstDeliveryShipment, so both paths give null when
    // there is no delivery shipment.
    val deliveryInstructions: String?
        get() = if (hasDelivery()) {
            firstDeliveryShipment?.deliveryInstructions
        } else {
            null
        }

    // False when there is no delivery shipment. Otherwise it reads that shipment's
    // signatureRequired flag.
    val isSignatureRequired: Boolean
        get() = if (hasDelivery()) {
            firstDeliveryShipment?.signatureRequired ?: false
        } else {
            false
        }

    // A null list gives false, but an empty list gives true because all() holds for no elements.
    // deliveryMethod then reports Digital for an empty cart whose shipmentType is "digital".
    val hasOnlyDigitalProducts: Boolean
        get() = cartItems?.all { it.isDigital } ?: false

    // Both null and "" count as missing.
    fun hasValidEmail(): Boolean {
        return !(email.isNullOrEmpty())
    }

    override fun describeContents(): Int {
        return 0
    }

    // Parcel layout, in order. Nullable lists are written as flag 1, then size, then each element,
    // or as a single 0. Nullable objects are written as flag 1 then the object, or 0.
    // Creator.createFromParcel must read in exactly this order.
    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Writes the presence flag and size before the items so the reader knows whether and how
        // many CartItem records follow.
        cartItems?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { item -> item.writeToParcel(dest, flags) }
        } ?: dest.writeInt(0)
        shipments?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { shipment -> shipment.writeToParcel(dest, flags) }
        } ?: dest.writeInt(0)
        // writeString stores null itself, so plain strings need no separate flag.
        dest.writeString(shipmentType)
        coupons?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { coupon -> coupon.writeToParcel(dest, flags) }
        } ?: dest.writeInt(0)
        // writeStringList also encodes null itself and is read back with createStringArrayList.
        dest.writeStringList(removedCoupons)
        priceInfo?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        dest.writeString(ageRestriction)
        dest.writeString(cardType)
        dest.writeString(orderId)
        priceAdjustments?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { adjustment -> adjustment.writeToParcel(dest, flags) }
        } ?: dest.writeInt(0)
        dest.writeString(email)
        previousPayment?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        // Booleans are stored as ints 1 or 0 and read back as != 0.
        dest.writeInt(if (shipMate) 1 else 0)
        flash?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { item -> item.writeToParcel(dest, flags) }
        } ?: dest.writeInt(0)
        // gst is a nullable Double, so it gets a flag before the raw double. Without the flag a
        // missing value could not be told apart from a stored one.
        gst?.let {
            dest.writeInt(1)
            dest.writeDouble(it)
        } ?: dest.writeInt(0)
        paymentInfo?.let {
            dest.writeInt(1)
            dest.writeInt(it.size)
            it.forEach { item -> item.writeToParcel(dest, flags) }
        } ?: dest.writeInt(0)
        dest.writeInt(if (isCardDetailsMissing) 1 else 0)
        dest.writeString(flybuysNumber)
        flyBuysPoints?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        dest.writeStringList(clickAndCollectExcludedBranches)
        deliveryPromise?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
        pickupPromise?.let {
            dest.writeInt(1)
            it.writeToParcel(dest, flags)
        } ?: dest.writeInt(0)
    }

    // Holds the cart's money totals. All six fields are non-null floats defaulting to 0, so they
    // are parcelled with no flags, as six floats in constructor order.
    @JsonClass(generateAdapter = true)
    class CartPriceInfo(
        @Json(name = "subTotal") val subTotal: Float = 0f,
        @Json(name = "total") val total: Float = 0f,
        @Json(name = "totalSaving") val totalSaving: Float = 0f,
        @Json(name = "lineSavings") val lineSavings: Float = 0f,
        @Json(name = "orderSavings") val orderSavings: Float = 0f,
        @Json(name = "balanceToPay") val balanceToPay: Float = 0f,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeFloat(subTotal)
            dest.writeFloat(total)
            dest.writeFloat(totalSaving)
            dest.writeFloat(lineSavings)
            dest.writeFloat(orderSavings)
            dest.writeFloat(balanceToPay)
        }

        /**
         * The companion object itself is named CREATOR, so it acts as the static creator that
         * Android looks up. CartInfo.Creator also calls it by name.
         */
        companion object CREATOR : Parcelable.Creator<CartPriceInfo> {
            override fun createFromParcel(parcel: Parcel): CartPriceInfo {
                // Named arguments are evaluated in the order written, which matches the write
                // order of the six floats.
                return CartPriceInfo(
                    subTotal = parcel.readFloat(),
                    total = parcel.readFloat(),
                    totalSaving = parcel.readFloat(),
                    lineSavings = parcel.readFloat(),
                    orderSavings = parcel.readFloat(),
                    balanceToPay = parcel.readFloat(),
                )
            }

            override fun newArray(size: Int): Array<CartPriceInfo?> = arrayOfNulls(size)
        }
    }

    // Wraps one nullable response text. It is parcelled as a single string, and CartInfo adds its
    // own presence flag around it.
    @JsonClass(generateAdapter = true)
    class PreviousPayment(
        @Json(name = "responseText")
        val responseText: String? = null,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(responseText)
        }

        companion object CREATOR : Parcelable.Creator<PreviousPayment> {
            override fun createFromParcel(parcel: Parcel): PreviousPayment {
                return PreviousPayment(parcel.readString())
            }

            override fun newArray(size: Int): Array<PreviousPayment?> = arrayOfNulls(size)
        }
    }

    // A mutable summary filled by getSummaryInfo. Its money amounts are kept partly as strings
    // made with Float.toString.
    @JsonClass(generateAdapter = true)
    class SummaryInfo {
        @Json(name = "bundledProducts")
        var bundledProducts: List<CartItem>? = null

        @Json(name = "deliveryCost")
        var deliveryCost: String? = null

        @Json(name = "total")
        var total: Float = 0f

        @Json(name = "totalCartItemsQuantity")
        var totalCartItemsQuantity: Int = 0

        @Json(name = "totalSavings")
        var totalSavings: String? = null
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<CartInfo> = Creator()

        /**
         * Returns null when the cart or its cartItems list is null. Otherwise it builds a summary
         * from the item quantities, shipment prices and priceInfo.
         */
        fun getSummaryInfo(cartInfo: CartInfo?): SummaryInfo? {
            if (cartInfo?.cartItems != null) {
                return SummaryInfo().apply {
                    // Adds up item quantities. Items with quantities 2 and 3 give 5, and an empty
                    // list gives 0.
                    totalCartItemsQuantity = cartInfo.cartItems!!.sumOf { it.quantity }
                    // Float.toString is used, so shipment prices 5.0 and 3.5 become "8.5", and no
                    // shipments become "0.0".
                    deliveryCost = cartInfo.totalDeliveryCost.toString()
                    // Uses 0 when there is no priceInfo; otherwise it takes the price info total.
                    total = if (cartInfo.priceInfo == null) 0f else cartInfo.priceInfo!!.total
                    totalSavings = cartInfo.totalSavings.toString()
                }
            }
            return null
        }
    }

    class Creator : Parcelable.Creator<CartInfo> {
        /**
         * Reads fields in the same order that CartInfo.writeToParcel wrote them. Each flag read
         * decides whether the value that follows is read or left null.
         */
        override fun createFromParcel(parcel: Parcel): CartInfo {
            return CartInfo(
                cartItems = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<CartItem>(size).apply {
                        repeat(size) { add(CartItem.createFromParcel(parcel)) }
                    }
                },
                shipments = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<Shipment>(size).apply {
                        repeat(size) { add(Shipment.createFromParcel(parcel)) }
                    }
                },
                shipmentType = parcel.readString(),
                coupons = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<Coupon>(size).apply {
                        repeat(size) { add(Coupon.CREATOR.createFromParcel(parcel)) }
                    }
                },
                removedCoupons = parcel.createStringArrayList(),
                priceInfo = if (parcel.readInt() == 0) null else CartPriceInfo.createFromParcel(parcel),
                ageRestriction = parcel.readString(),
                cardType = parcel.readString(),
                orderId = parcel.readString(),
                priceAdjustments = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<PriceAdjustment>(size).apply {
                        repeat(size) { add(PriceAdjustment.createFromParcel(parcel)) }
                    }
                },
                email = parcel.readString(),
                previousPayment = if (parcel.readInt() == 0) null else PreviousPayment.createFromParcel(parcel),
                shipMate = parcel.readInt() != 0,
                flash = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<Flash>(size).apply {
                        repeat(size) { add(Flash.createFromParcel(parcel)) }
                    }
                },
                gst = if (parcel.readInt() == 0) null else parcel.readDouble(),
                paymentInfo = if (parcel.readInt() == 0) null else {
                    val size = parcel.readInt()
                    ArrayList<PaymentInfoItem>(size).apply {
                        repeat(size) { add(PaymentInfoItem.CREATOR.createFromParcel(parcel)) }
                    }
                },
                isCardDetailsMissing = parcel.readInt() != 0,
                flybuysNumber = parcel.readString(),
                flyBuysPoints = if (parcel.readInt() == 0) null else parcelableCreator<FlyBuysPoints>().createFromParcel(parcel),
                clickAndCollectExcludedBranches = parcel.createStringArrayList(),
                deliveryPromise = if (parcel.readInt() == 0) null else DeliveryPromise.CREATOR.createFromParcel(parcel),
                pickupPromise = if (parcel.readInt() == 0) null else DeliveryPromise.CREATOR.createFromParcel(parcel),
            )
        }

        /**
         * Required by Parcelable.Creator for typed array creation. Its slots start as null.
         */
        override fun newArray(size: Int): Array<out CartInfo?> {
            return arrayOfNulls(size)
        }
    }

    // One shipment, either delivery or pickup depending on shipmentType. Delivery uses address,
    // instructions and signature, and pickup uses the branch and pickup person fields.
    // signatureRequired is its only mutable property.
    @JsonClass(generateAdapter = true)
    data class Shipment(
        @Json(name = "shipmentId")
        val shipmentId: String? = null,
        @Json(name = "shipmentType")
        val shipmentType: String? = null,
        @Json(name = "vendorName")
        val vendorName: String? = null,
        @Json(name = "isMarketplaceShipment")
        val isMarketPlaceShipment: Boolean = false,
        @Json(name = "hasShipmentAddress")
        val hasShipmentAddress: Boolean = false,
        @Json(name = "estimatedArrivalTime")
        val estimatedArrivalTime: String? = null,
        @Json(name = "price")
        val price: Float = 0f,
        @Json(name = "total")
        val total: Float = 0f,
        @Json(name = "method")
        val method: String? = null,
        @Json(name = "methodDescription")
        val methodDescription: String? = null,
        @Json(name = "priceAdjustments")
        val priceAdjustments: List<PriceAdjustment>? = null,
        @Json(name = "address")
        val address: AddressDetailsModel? = null,
        @Json(name = "deliveryInstructions")
        val deliveryInstructions: String? = null,
        @Json(name = "signatureRequired")
        var signatureRequired: Boolean = false,
        @Json(name = "branchId")
        val branchId: String? = null,
        @Json(name = "name")
        val name: String? = null,
        @Json(name = "branchAddress")
        val branchAddress: Address? = null,
        @Json(name = "pickupPerson")
        val pickupPerson: PickupPerson? = null,
        @Json(name = "branchEmail")
        val branchEmail: String? = null,
        @Json(name = "digitalDeliveryBillingDetails")
        val digitalDeliveryBillingDetails: DigitalDeliveryBillingDetails? = null
    ) : Parcelable {
        // Delegates to the file-level extension, which returns an empty list, not null, when
        // priceAdjustments is null or nothing matches.
        fun getPriceAdjustmentsForCouponCode(couponCode: String): List<PriceAdjustment>? {
            return priceAdjustments.getPriceAdjustmentsForCouponCode(couponCode)
        }

        companion object CREATOR : Parcelable.Creator<Shipment> {
            /**
             * Must read in the same order as writeToParcel below. Booleans come back as != 0, and
             * nested objects behind a 1 or 0 flag.
             */
            override fun createFromParcel(parcel: Parcel): Shipment {
                return Shipment(
                    shipmentId = parcel.readString(),
                    shipmentType = parcel.readString(),
                    vendorName = parcel.readString(),
                    isMarketPlaceShipment = parcel.readInt() != 0,
                    hasShipmentAddress = parcel.readInt() != 0,
                    estimatedArrivalTime = parcel.readString(),
                    price = parcel.readFloat(),
                    total = parcel.readFloat(),
                    method = parcel.readString(),
                    methodDescription = parcel.readString(),
                    priceAdjustments = if (parcel.readInt() == 0) null else {
                        val size = parcel.readInt()
                        ArrayList<PriceAdjustment>(size).apply {
                            repeat(size) { add(PriceAdjustment.createFromParcel(parcel)) }
                        }
                    },
                    address = if (parcel.readInt() == 0) null else AddressDetailsModel.createFromParcel(parcel),
                    deliveryInstructions = parcel.readString(),
                    signatureRequired = parcel.readInt() != 0,
                    branchId = parcel.readString(),
                    name = parcel.readString(),
                    branchAddress = if (parcel.readInt() == 0) null else Address.CREATOR.createFromParcel(parcel),
                    pickupPerson = if (parcel.readInt() == 0) null else PickupPerson.createFromParcel(parcel),
                    branchEmail = parcel.readString(),
                    digitalDeliveryBillingDetails = if (parcel.readInt() == 0) null else DigitalDeliveryBillingDetails.createFromParcel(parcel),
                )
            }

            override fun newArray(size: Int): Array<out Shipment?> {
                return arrayOfNulls(size)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        // Writes in the order createFromParcel reads. Lists and nested objects use the same
        // flag-and-size scheme as CartInfo.
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(shipmentId)
            dest.writeString(shipmentType)
            dest.writeString(vendorName)
            dest.writeInt(if (isMarketPlaceShipment) 1 else 0)
            dest.writeInt(if (hasShipmentAddress) 1 else 0)
            dest.writeString(estimatedArrivalTime)
            dest.writeFloat(price)
            dest.writeFloat(total)
            dest.writeString(method)
            dest.writeString(methodDescription)
            priceAdjustments?.let {
                dest.writeInt(1)
                dest.writeInt(it.size)
                it.forEach { adjustment -> adjustment.writeToParcel(dest, flags) }
            } ?: dest.writeInt(0)
            address?.let {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            } ?: dest.writeInt(0)
            dest.writeString(deliveryInstructions)
            dest.writeInt(if (signatureRequired) 1 else 0)
            dest.writeString(branchId)
            dest.writeString(name)
            branchAddress?.let {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            } ?: dest.writeInt(0)
            pickupPerson?.let {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            } ?: dest.writeInt(0)
            dest.writeString(branchEmail)
            digitalDeliveryBillingDetails?.let {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            } ?: dest.writeInt(0)
        }
    }

    // A single response message made of three nullable strings, parcelled in declaration order
    // without flags.
    @JsonClass(generateAdapter = true)
    class Flash(
        @Json(name = "detailId") val detailId: String? = null,
        @Json(name = "type") val type: String? = null,
        @Json(name = "message") val message: String? = null,
    ) : Parcelable {
        override fun describeContents(): Int {
            return 0
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(detailId)
            dest.writeString(type)
            dest.writeString(message)
        }

        companion object CREATOR : Parcelable.Creator<Flash> {
            override fun createFromParcel(parcel: Parcel): Flash {
                return Flash(
                    detailId = parcel.readString(),
                    type = parcel.readString(),
                    message = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<Flash?> = arrayOfNulls(size)
        }
    }

    // Billing contact for digital delivery. Only phone is a nested object, so it alone gets a
    // presence flag in the parcel.
    @Suppress("unused")
    @JsonClass(generateAdapter = true)
    data class DigitalDeliveryBillingDetails(
        @Json(name = "email") val email: String? = null,
        @Json(name = "firstName") val firstName: String? = null,
        @Json(name = "lastName") val lastName: String? = null,
        @Json(name = "phone") val phone: PhoneModel? = null,
        @Json(name = "name") val name: String? = null
    ) : Parcelable {
        companion object CREATOR : Parcelable.Creator<DigitalDeliveryBillingDetails> {
            override fun createFromParcel(parcel: Parcel): DigitalDeliveryBillingDetails {
                return DigitalDeliveryBillingDetails(
                    email = parcel.readString(),
                    firstName = parcel.readString(),
                    lastName = parcel.readString(),
                    phone = if (parcel.readInt() == 0) null else PhoneModel.CREATOR.createFromParcel(parcel),
                    name = parcel.readString(),
                )
            }

            override fun newArray(size: Int): Array<DigitalDeliveryBillingDetails?> = arrayOfNulls(size)
        }

        override fun describeContents(): Int {
            return 0
        }

        /**
         * Field order here must match createFromParcel above. phone is written as 1 followed by
         * the object, or as 0.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(email)
            dest.writeString(firstName)
            dest.writeString(lastName)
            phone?.let {
                dest.writeInt(1)
                it.writeToParcel(dest, flags)
            } ?: dest.writeInt(0)
            dest.writeString(name)
        }
    }
}

/**
 * Returns a list of [PriceAdjustment] whose coupon code matches the provided [couponCode], ignoring case.
 */
fun List<PriceAdjustment>?.getPriceAdjustmentsForCouponCode(couponCode: String): List<PriceAdjustment> =
    arrayListOf<PriceAdjustment>().apply {
        // An empty coupon code returns the still-empty list at once, so "" never matches
        // adjustments that lack a code.
        if (couponCode.isEmpty()) return@apply
        // A null receiver skips the loop and also yields an empty list. The result is always a new
        // list.
        this@getPriceAdjustmentsForCouponCode?.forEach { priceAdjustment ->
            if (priceAdjustment.couponCode.equals(couponCode, true)) {
                // Matching uses case-insensitive equals on couponCode, so "SAVE10" matches
                // "save10". Every match is kept in list order.
                add(priceAdjustment)
            }
        }
    }

/**
 * True when an adjustment with couponCode, ignoring case, is in the list.
 */
fun List<PriceAdjustment>?.isCouponCodeApplied(couponCode: String): Boolean =
    getPriceAdjustmentsForCouponCode(couponCode).isNotEmpty()
