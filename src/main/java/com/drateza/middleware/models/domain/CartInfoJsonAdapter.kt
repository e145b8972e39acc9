/*
 * Converts CartInfo objects to and from JSON objects with Moshi, handing each property's value to
 * a per-type adapter obtained once from the Moshi instance. Reading walks the object's keys
 * through a fixed name table, keeps each value in a local variable, and records in a bit mask
 * which of the 22 constructor parameters were seen. When all were seen it calls the constructor
 * directly; otherwise it calls a reflectively found defaults constructor, cached across calls, so
 * absent parameters take their declared defaults. Ten more settable properties are assigned
 * afterwards, only when their key appeared. Writing emits all 32 keys in the table's order and
 * under its JSON names.
 */
package com.drateza.middleware.models.domain

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * Holds no per-read state in fields; the only mutable field is the cached constructor, and
 * everything fromJson accumulates lives in locals of a single call.
 */
class CartInfoJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CartInfo>() {
    /**
     * A name's position here is the index selectName returns, and fromJson's when branches and
     * mask bits depend on that order, so inserting a name anywhere but the end shifts every later
     * branch. Three JSON names differ from the property they fill: products feeds cartItems,
     * shipmentList feeds shipments, and flybuysPoints feeds flyBuysPoints.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("products", "shipmentList",
        "shipmentType", "coupons", "removedCoupons", "priceInfo", "ageRestriction", "cardType",
        "orderId", "priceAdjustments", "email", "previousPayment", "shipMate", "flash", "gst",
        "paymentInfo", "isCardDetailsMissing", "flybuysNumber", "flybuysPoints",
        "clickAndCollectExcludedBranches", "deliveryPromise", "pickupPromise", "requestUrl",
        "errorClass", "message", "platformDemandWare", "environment", "developmentPlatform",
        "apiVersion", "requestedApiVersion", "functionUnavailable", "isSOHUnavailable")

    /**
     * Each delegate adapter is requested once, at construction, and reused for every call. The
     * trailing string is only the first property that needed the adapter, which Moshi uses to
     * label a failed lookup; it does not limit which properties share the adapter.
     */
    private val nullableListOfCartItemAdapter: JsonAdapter<List<CartItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CartItem::class.java), emptySet(),
        "cartItems")

    private val nullableListOfShipmentAdapter: JsonAdapter<List<CartInfo.Shipment>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        CartInfo.Shipment::class.java), emptySet(), "shipments")

    /**
     * Shared in both directions by shipmentType, ageRestriction, cardType, orderId, email,
     * flybuysNumber and the five string properties assigned after construction.
     */
    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "shipmentType")

    /**
     * Asks for ArrayList rather than List because the coupons constructor parameter is typed that
     * way, and the reflective constructor lookup names ArrayList too.
     */
    private val nullableArrayListOfCouponAdapter: JsonAdapter<ArrayList<Coupon>?> =
        moshi.adapter(Types.newParameterizedType(ArrayList::class.java, Coupon::class.java),
        emptySet(), "coupons")

    /**
     * Shared by removedCoupons and clickAndCollectExcludedBranches.
     */
    private val nullableListOfStringAdapter: JsonAdapter<List<String>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
        "removedCoupons")

    private val nullableCartPriceInfoAdapter: JsonAdapter<CartInfo.CartPriceInfo?> =
        moshi.adapter(CartInfo.CartPriceInfo::class.java, emptySet(), "priceInfo")

    private val nullableListOfPriceAdjustmentAdapter: JsonAdapter<List<PriceAdjustment>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, PriceAdjustment::class.java),
        emptySet(), "priceAdjustments")

    private val nullablePreviousPaymentAdapter: JsonAdapter<CartInfo.PreviousPayment?> =
        moshi.adapter(CartInfo.PreviousPayment::class.java, emptySet(), "previousPayment")

    /**
     * Boolean::class.java is the primitive boolean type, used for the four properties that may not
     * be null: shipMate, isCardDetailsMissing, functionUnavailable and isSOHUnavailable. fromJson
     * still checks each result for null and throws if one appears.
     */
    private val booleanAdapter: JsonAdapter<Boolean> =
        moshi.adapter(Boolean::class.java, emptySet(), "shipMate")

    private val nullableListOfFlashAdapter: JsonAdapter<List<CartInfo.Flash>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java, CartInfo.Flash::class.java), emptySet(),
        "flash")

    /**
     * Uses the boxed Double so a JSON null can become null; shared by gst, apiVersion and
     * requestedApiVersion.
     */
    private val nullableDoubleAdapter: JsonAdapter<Double?> =
        moshi.adapter(Double::class.javaObjectType, emptySet(), "gst")

    private val nullableListOfPaymentInfoItemAdapter: JsonAdapter<List<PaymentInfoItem>?> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
        PaymentInfoItem::class.java), emptySet(), "paymentInfo")

    private val nullableFlyBuysPointsAdapter: JsonAdapter<FlyBuysPoints?> =
        moshi.adapter(FlyBuysPoints::class.java, emptySet(), "flyBuysPoints")

    /**
     * Shared by deliveryPromise and pickupPromise.
     */
    private val nullableDeliveryPromiseAdapter: JsonAdapter<DeliveryPromise?> =
        moshi.adapter(DeliveryPromise::class.java, emptySet(), "deliveryPromise")

    /**
     * Boxed counterpart of booleanAdapter, used only for developmentPlatform, the one Boolean
     * property that may hold null.
     */
    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(Boolean::class.javaObjectType, emptySet(), "developmentPlatform")

    /**
     * Filled lazily the first time a read lacks some constructor key. It is volatile so a lookup
     * done on one thread is seen by others; two threads racing only repeat the lookup and store
     * the same constructor.
     */
    @Volatile
    private var constructorRef: Constructor<CartInfo>? = null

    /**
     * Reads one JSON object and expects the reader at its opening brace. A missing key is not an
     * error: constructor parameters fall back to their defaults and settable properties keep what
     * the new object already holds. A null value for any of the four non-null Boolean keys throws
     * through Util.unexpectedNull.
     */
    override fun fromJson(reader: JsonReader): CartInfo {
        var cartItems: List<CartItem>? = null
        var shipments: List<CartInfo.Shipment>? = null
        var shipmentType: String? = null
        var coupons: ArrayList<Coupon>? = null
        var removedCoupons: List<String>? = null
        var priceInfo: CartInfo.CartPriceInfo? = null
        var ageRestriction: String? = null
        var cardType: String? = null
        var orderId: String? = null
        var priceAdjustments: List<PriceAdjustment>? = null
        var email: String? = null
        var previousPayment: CartInfo.PreviousPayment? = null
        // Starts at false rather than null, so the later !! cannot fail when the key is absent. In
        // that case the false is ignored anyway, because bit 12 stays set and the constructor
        // substitutes the default; isCardDetailsMissing and bit 16 work the same way.
        var shipMate: Boolean? = false
        var flash: List<CartInfo.Flash>? = null
        var gst: Double? = null
        var paymentInfo: List<PaymentInfoItem>? = null
        var isCardDetailsMissing: Boolean? = false
        var flybuysNumber: String? = null
        var flyBuysPoints: FlyBuysPoints? = null
        var clickAndCollectExcludedBranches: List<String>? = null
        var deliveryPromise: DeliveryPromise? = null
        var pickupPromise: DeliveryPromise? = null
        var requestUrl: String? = null
        // Each Set flag tells an absent key apart from an explicit null, since both leave the
        // local null. For example {"requestUrl": null} raises the flag and later overwrites the
        // object's requestUrl with null, while omitting the key leaves that property untouched.
        var requestUrlSet = false
        var errorClass: String? = null
        var errorClassSet = false
        var message: String? = null
        var messageSet = false
        var platformDemandWare: String? = null
        var platformDemandWareSet = false
        var environment: String? = null
        var environmentSet = false
        var developmentPlatform: Boolean? = null
        var developmentPlatformSet = false
        var apiVersion: Double? = null
        var apiVersionSet = false
        var requestedApiVersion: Double? = null
        var requestedApiVersionSet = false
        // These two need no flag: a JSON null for them throws, so a null local can only mean the
        // key was absent.
        var functionUnavailable: Boolean? = null
        var isSOHUnavailable: Boolean? = null
        // Starts with all 32 bits set; branches 0 to 21 each clear the bit of their constructor
        // parameter, so any set bit among the low 22 marks a parameter missing from the JSON.
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // A key that appears twice is read twice, and the later value replaces the earlier
            // one.
            when (reader.selectName(this.options)) {
                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // Consumes the whole value, nested arrays and objects included, so the loop
                    // resumes at the next key or at the object's end.
                    reader.skipValue()
                }
                0 -> {
                    cartItems = this.nullableListOfCartItemAdapter.fromJson(reader)
                    // (1 shl 0).inv() is all ones except bit 0, so the and clears only that bit;
                    // in branch 9, 1 shl 9 is 512 and only bit 9 is cleared.
                    mask0 = mask0 and (1 shl 0).inv()
                }
                1 -> {
                    shipments = this.nullableListOfShipmentAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 1).inv()
                }
                2 -> {
                    shipmentType = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 2).inv()
                }
                3 -> {
                    coupons = this.nullableArrayListOfCouponAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 3).inv()
                }
                4 -> {
                    removedCoupons = this.nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 4).inv()
                }
                5 -> {
                    priceInfo = this.nullableCartPriceInfoAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 5).inv()
                }
                6 -> {
                    ageRestriction = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 6).inv()
                }
                7 -> {
                    cardType = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 7).inv()
                }
                8 -> {
                    orderId = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 8).inv()
                }
                9 -> {
                    priceAdjustments = this.nullableListOfPriceAdjustmentAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 9).inv()
                }
                10 -> {
                    email = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 10).inv()
                }
                11 -> {
                    previousPayment = this.nullablePreviousPaymentAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 11).inv()
                }
                12 -> {
                    shipMate = this.booleanAdapter.fromJson(reader)
                    // The thrown error carries the property name, the JSON name (identical here)
                    // and the reader's current path.
                    if (shipMate == null) {
                        throw Util.unexpectedNull("shipMate", "shipMate", reader)
                    }
                    mask0 = mask0 and (1 shl 12).inv()
                }
                13 -> {
                    flash = this.nullableListOfFlashAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 13).inv()
                }
                14 -> {
                    gst = this.nullableDoubleAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 14).inv()
                }
                15 -> {
                    paymentInfo = this.nullableListOfPaymentInfoItemAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 15).inv()
                }
                16 -> {
                    isCardDetailsMissing = this.booleanAdapter.fromJson(reader)
                    if (isCardDetailsMissing == null) {
                        throw Util.unexpectedNull("isCardDetailsMissing", "isCardDetailsMissing", reader)
                    }
                    mask0 = mask0 and (1 shl 16).inv()
                }
                17 -> {
                    flybuysNumber = this.nullableStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 17).inv()
                }
                18 -> {
                    flyBuysPoints = this.nullableFlyBuysPointsAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 18).inv()
                }
                19 -> {
                    clickAndCollectExcludedBranches = this.nullableListOfStringAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 19).inv()
                }
                20 -> {
                    deliveryPromise = this.nullableDeliveryPromiseAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 20).inv()
                }
                21 -> {
                    pickupPromise = this.nullableDeliveryPromiseAdapter.fromJson(reader)
                    mask0 = mask0 and (1 shl 21).inv()
                }
                // Indices 22 to 29 are not constructor parameters, so they leave the mask alone
                // and only raise their flag.
                22 -> {
                    requestUrl = this.nullableStringAdapter.fromJson(reader)
                    requestUrlSet = true
                }
                23 -> {
                    errorClass = this.nullableStringAdapter.fromJson(reader)
                    errorClassSet = true
                }
                24 -> {
                    message = this.nullableStringAdapter.fromJson(reader)
                    messageSet = true
                }
                25 -> {
                    platformDemandWare = this.nullableStringAdapter.fromJson(reader)
                    platformDemandWareSet = true
                }
                26 -> {
                    environment = this.nullableStringAdapter.fromJson(reader)
                    environmentSet = true
                }
                27 -> {
                    developmentPlatform = this.nullableBooleanAdapter.fromJson(reader)
                    developmentPlatformSet = true
                }
                28 -> {
                    apiVersion = this.nullableDoubleAdapter.fromJson(reader)
                    apiVersionSet = true
                }
                29 -> {
                    requestedApiVersion = this.nullableDoubleAdapter.fromJson(reader)
                    requestedApiVersionSet = true
                }
                30 -> {
                    // Neither this branch nor the next changes the mask or sets a flag; a non-null
                    // local is itself the sign that the key was present.
                    functionUnavailable = this.booleanAdapter.fromJson(reader)
                    if (functionUnavailable == null) {
                        throw Util.unexpectedNull("functionUnavailable", "functionUnavailable", reader)
                    }
                }
                31 -> {
                    isSOHUnavailable = this.booleanAdapter.fromJson(reader)
                    if (isSOHUnavailable == null) {
                        throw Util.unexpectedNull("isSOHUnavailable", "isSOHUnavailable", reader)
                    }
                }
            }
        }
        // Consumes the closing brace so the reader sits just past this object when control returns
        // to the caller.
        reader.endObject()
        // 0xffc00000 has bits 22 to 31 set and 0 to 21 clear, the exact state after every
        // constructor key was seen. JSON holding only products and email clears bits 0 and 10,
        // leaves bits 1 to 9 and 11 to 21 set, and so takes the reflective branch.
        if (mask0 == 0xffc00000.toInt()) {
            // Cannot fail: these locals start as false, and their branches throw before a null
            // could be stored.
            val shipMate_ = shipMate!!
            val isCardDetailsMissing_ = isCardDetailsMissing!!

            // When the JSON supplied every constructor argument, the plain call avoids reflection
            // entirely.
            val result = CartInfo(
                cartItems, shipments, shipmentType, coupons, removedCoupons, priceInfo,
                ageRestriction, cardType, orderId, priceAdjustments, email, previousPayment,
                shipMate_, flash, gst, paymentInfo, isCardDetailsMissing_, flybuysNumber,
                flyBuysPoints, clickAndCollectExcludedBranches, deliveryPromise, pickupPromise)
            // These are settable properties outside the constructor's arguments, so they can be
            // assigned only once the object exists.
            if (requestUrlSet) {
                result.requestUrl = requestUrl
            }
            if (errorClassSet) {
                result.errorClass = errorClass
            }
            if (messageSet) {
                result.message = message
            }
            if (platformDemandWareSet) {
                result.platformDemandWare = platformDemandWare
            }
            if (environmentSet) {
                result.environment = environment
            }
            if (developmentPlatformSet) {
                result.developmentPlatform = developmentPlatform
            }
            if (apiVersionSet) {
                result.apiVersion = apiVersion
            }
            if (requestedApiVersionSet) {
                result.requestedApiVersion = requestedApiVersion
            }
            // The Elvis keeps the object's existing value when the key was absent, since a null
            // here can mean nothing else.
            result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
            result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
            return result
        } else {
            // The argument list must match CartInfo's default-argument constructor exactly: the 22
            // parameter types, with shipMate and isCardDetailsMissing as primitive boolean and gst
            // as boxed Double, then an Int bit mask and Kotlin's default-constructor marker.
            // Adding, removing or retyping a CartInfo constructor parameter makes this lookup
            // throw NoSuchMethodException on the first read that lacks a constructor key.
            val localConstructor: Constructor<CartInfo> = this.constructorRef ?: CartInfo::class.java.getDeclaredConstructor(
                List::class.java, List::class.java, String::class.java, ArrayList::class.java,
                List::class.java, CartInfo.CartPriceInfo::class.java, String::class.java, String::class.java,
                String::class.java, List::class.java, String::class.java, CartInfo.PreviousPayment::class.java,
                Boolean::class.javaPrimitiveType, List::class.java, Double::class.javaObjectType, List::class.java,
                Boolean::class.javaPrimitiveType, String::class.java, FlyBuysPoints::class.java,
                List::class.java, DeliveryPromise::class.java, DeliveryPromise::class.java,
                Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
                    // Stored so later reads with missing keys skip the reflective lookup.
                    this.constructorRef = it
                }
            val shipMate_ = shipMate!!
            val isCardDetailsMissing_ = isCardDetailsMissing!!
            // mask0 is passed whole; its set bits tell the constructor which arguments to replace
            // with declared defaults, and the trailing null fills the marker slot. An exception
            // thrown inside the constructor reaches the caller wrapped in
            // InvocationTargetException, as usual for reflective calls.
            val result = localConstructor.newInstance(cartItems, shipments, shipmentType, coupons, removedCoupons,
                priceInfo, ageRestriction, cardType, orderId, priceAdjustments, email,
                previousPayment, shipMate_, flash, gst, paymentInfo, isCardDetailsMissing_,
                flybuysNumber, flyBuysPoints, clickAndCollectExcludedBranches, deliveryPromise, pickupPromise,
                mask0, null)
            // These assignments repeat those of the direct branch, so a change to one branch has
            // to be made in the other too.
            if (requestUrlSet) {
                result.requestUrl = requestUrl
            }
            if (errorClassSet) {
                result.errorClass = errorClass
            }
            if (messageSet) {
                result.message = message
            }
            if (platformDemandWareSet) {
                result.platformDemandWare = platformDemandWare
            }
            if (environmentSet) {
                result.environment = environment
            }
            if (developmentPlatformSet) {
                result.developmentPlatform = developmentPlatform
            }
            if (apiVersionSet) {
                result.apiVersion = apiVersion
            }
            if (requestedApiVersionSet) {
                result.requestedApiVersion = requestedApiVersion
            }
            result.functionUnavailable = functionUnavailable ?: result.functionUnavailable
            result.isSOHUnavailable = isSOHUnavailable ?: result.isSOHUnavailable
            return result
        }
    }

    /**
     * Writes every property, null or not, under the JSON names fromJson recognises, including the
     * renamed products, shipmentList and flybuysPoints. Whether null entries actually appear in
     * the output depends on the writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: CartInfo?) {
        if (value_ == null) {
            // A null CartInfo is rejected rather than written as JSON null; the message points to
            // nullSafe() as the wrapper that handles null values.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("products")
        this.nullableListOfCartItemAdapter.toJson(writer, value_.cartItems)
        writer.name("shipmentList")
        this.nullableListOfShipmentAdapter.toJson(writer, value_.shipments)
        writer.name("shipmentType")
        this.nullableStringAdapter.toJson(writer, value_.shipmentType)
        writer.name("coupons")
        this.nullableArrayListOfCouponAdapter.toJson(writer, value_.coupons)
        writer.name("removedCoupons")
        this.nullableListOfStringAdapter.toJson(writer, value_.removedCoupons)
        writer.name("priceInfo")
        this.nullableCartPriceInfoAdapter.toJson(writer, value_.priceInfo)
        writer.name("ageRestriction")
        this.nullableStringAdapter.toJson(writer, value_.ageRestriction)
        writer.name("cardType")
        this.nullableStringAdapter.toJson(writer, value_.cardType)
        writer.name("orderId")
        this.nullableStringAdapter.toJson(writer, value_.orderId)
        writer.name("priceAdjustments")
        this.nullableListOfPriceAdjustmentAdapter.toJson(writer, value_.priceAdjustments)
        writer.name("email")
        this.nullableStringAdapter.toJson(writer, value_.email)
        writer.name("previousPayment")
        this.nullablePreviousPaymentAdapter.toJson(writer, value_.previousPayment)
        writer.name("shipMate")
        this.booleanAdapter.toJson(writer, value_.shipMate)
        writer.name("flash")
        this.nullableListOfFlashAdapter.toJson(writer, value_.flash)
        writer.name("gst")
        this.nullableDoubleAdapter.toJson(writer, value_.gst)
        writer.name("paymentInfo")
        this.nullableListOfPaymentInfoItemAdapter.toJson(writer, value_.paymentInfo)
        writer.name("isCardDetailsMissing")
        this.booleanAdapter.toJson(writer, value_.isCardDetailsMissing)
        writer.name("flybuysNumber")
        this.nullableStringAdapter.toJson(writer, value_.flybuysNumber)
        // The key is flybuysPoints although the property is flyBuysPoints, matching entry 18 of
        // the options table, so the value reads back into the same property.
        writer.name("flybuysPoints")
        this.nullableFlyBuysPointsAdapter.toJson(writer, value_.flyBuysPoints)
        writer.name("clickAndCollectExcludedBranches")
        this.nullableListOfStringAdapter.toJson(writer, value_.clickAndCollectExcludedBranches)
        writer.name("deliveryPromise")
        this.nullableDeliveryPromiseAdapter.toJson(writer, value_.deliveryPromise)
        writer.name("pickupPromise")
        this.nullableDeliveryPromiseAdapter.toJson(writer, value_.pickupPromise)
        writer.name("requestUrl")
        this.nullableStringAdapter.toJson(writer, value_.requestUrl)
        writer.name("errorClass")
        this.nullableStringAdapter.toJson(writer, value_.errorClass)
        writer.name("message")
        this.nullableStringAdapter.toJson(writer, value_.message)
        writer.name("platformDemandWare")
        this.nullableStringAdapter.toJson(writer, value_.platformDemandWare)
        writer.name("environment")
        this.nullableStringAdapter.toJson(writer, value_.environment)
        writer.name("developmentPlatform")
        this.nullableBooleanAdapter.toJson(writer, value_.developmentPlatform)
        writer.name("apiVersion")
        this.nullableDoubleAdapter.toJson(writer, value_.apiVersion)
        writer.name("requestedApiVersion")
        this.nullableDoubleAdapter.toJson(writer, value_.requestedApiVersion)
        writer.name("functionUnavailable")
        // These two are non-null properties, so the primitive booleanAdapter writes them, as it
        // does shipMate and isCardDetailsMissing.
        this.booleanAdapter.toJson(writer, value_.functionUnavailable)
        writer.name("isSOHUnavailable")
        this.booleanAdapter.toJson(writer, value_.isSOHUnavailable)
        writer.endObject()
    }

    /**
     * The capacity equals the 30 characters of the returned text, so the builder never has to
     * grow.
     */
    override fun toString(): String = buildString(capacity = 30) {
        append("GeneratedJsonAdapter(").append("CartInfo").append(')')
    }
}
