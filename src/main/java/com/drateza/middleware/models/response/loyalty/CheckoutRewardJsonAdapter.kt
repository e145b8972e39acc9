/*
 * Converts CheckoutReward to and from JSON with Moshi, handing each property's value to a nullable
 * Boolean, String or RewardStatus adapter. fromJson gathers values into locals while tracking
 * which keys appeared. It then builds the object through either the primary constructor or a
 * cached synthetic defaults constructor, and assigns only the inherited Reward properties that
 * were present. toJson writes all eight properties in a fixed order. The cached constructor is the
 * only mutable state kept between calls.
 */
package com.drateza.middleware.models.response.loyalty

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

import java.lang.reflect.Constructor

internal class CheckoutRewardJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<CheckoutReward>() {
    @Volatile
    private var constructorRef: Constructor<CheckoutReward>? = null

    /**
     * Index order drives the when branches in fromJson: 0 is isSelected, and 1 through 7 are the
     * Reward properties.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "isSelected",
        "category",
        "expiryDate",
        "logoUrl",
        "longDescription",
        "onlineCouponId",
        "rewardId",
        "status"
    )

    private val nullableBooleanAdapter: JsonAdapter<Boolean?> =
        moshi.adapter(
            Boolean::class.javaObjectType,
            emptySet(),
            "isSelected"
        )

    private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(
        String::class.java,
        emptySet(),
        "category"
    )

    private val nullableRewardStatusAdapter: JsonAdapter<RewardStatus?> =
        moshi.adapter(
            RewardStatus::class.java,
            emptySet(),
            "status"
        )

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("CheckoutReward").append(')')
    }

    override fun fromJson(reader: JsonReader): CheckoutReward {
        var isSelected: Boolean? = null
        var category: String? = null
        // Each *Set flag separates an absent key from an explicit JSON null, since both leave the
        // local value null.
        var categorySet = false
        var expiryDate: String? = null
        var expiryDateSet = false
        var logoUrl: String? = null
        var logoUrlSet = false
        var longDescription: String? = null
        var longDescriptionSet = false
        var onlineCouponId: String? = null
        var onlineCouponIdSet = false
        var rewardId: String? = null
        var rewardIdSet = false
        var status: RewardStatus? = null
        var statusSet = false
        // Bit 0 stays set while isSelected is absent; -1 starts with every bit set, meaning use
        // the default.
        var mask0 = -1

        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    // Unrecognised keys are skipped together with their values instead of failing
                    // the parse.
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    isSelected = nullableBooleanAdapter.fromJson(reader)
                    // Clearing bit 0 turns -1 into -2 (0xfffffffe), recording that isSelected was
                    // supplied even if its value was null.
                    mask0 = mask0 and 0xfffffffe.toInt()
                }
                1 -> {
                    category = nullableStringAdapter.fromJson(reader)
                    categorySet = true
                }
                2 -> {
                    expiryDate = nullableStringAdapter.fromJson(reader)
                    expiryDateSet = true
                }
                3 -> {
                    logoUrl = nullableStringAdapter.fromJson(reader)
                    logoUrlSet = true
                }
                4 -> {
                    longDescription = nullableStringAdapter.fromJson(reader)
                    longDescriptionSet = true
                }
                5 -> {
                    onlineCouponId = nullableStringAdapter.fromJson(reader)
                    onlineCouponIdSet = true
                }
                6 -> {
                    rewardId = nullableStringAdapter.fromJson(reader)
                    rewardIdSet = true
                }
                7 -> {
                    status = nullableRewardStatusAdapter.fromJson(reader)
                    statusSet = true
                }
            }
        }
        reader.endObject()

        // Example: {"isSelected":true} leaves mask0 at -2, so the primary constructor runs
        // directly; {"rewardId":"r1"} leaves it at -1 and takes the reflective path.
        val instance = if (mask0 == 0xfffffffe.toInt()) {
            CheckoutReward(isSelected)

        } else {
            // Defaults for absent constructor parameters are applied through the synthetic constructor
            val localConstructor: Constructor<CheckoutReward> = this.constructorRef
                ?: CheckoutReward::class.java.getDeclaredConstructor(
                    Boolean::class.javaObjectType,
                    Int::class.javaPrimitiveType,
                    Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // mask0 tells the synthetic constructor which parameters to default; with bit 0 set it
            // uses isSelected's default of null, and the trailing null fills the marker slot.
            localConstructor.newInstance(isSelected, mask0, null)
        }.apply {
            // Inherited properties are set after construction and only when their key appeared, so
            // absent keys keep whatever Reward initialises.
            if (categorySet) this.category = category
            if (expiryDateSet) this.expiryDate = expiryDate
            if (logoUrlSet) this.logoUrl = logoUrl
            if (longDescriptionSet) this.longDescription = longDescription
            if (onlineCouponIdSet) this.onlineCouponId = onlineCouponId
            if (rewardIdSet) this.rewardId = rewardId
            if (statusSet) this.status = status
        }

        return instance
    }

    override fun toJson(writer: JsonWriter, value: CheckoutReward?) {
        if (value == null) {
            // A null top-level value is rejected; callers must wrap the adapter with nullSafe() to
            // write one.
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        // Every property name is written, and null values are passed to the nullable adapters to
        // encode.
        writer.beginObject()
        writer.name("isSelected")
        nullableBooleanAdapter.toJson(writer, value.isSelected)
        writer.name("category")
        nullableStringAdapter.toJson(writer, value.category)
        writer.name("expiryDate")
        nullableStringAdapter.toJson(writer, value.expiryDate)
        writer.name("logoUrl")
        nullableStringAdapter.toJson(writer, value.logoUrl)
        writer.name("longDescription")
        nullableStringAdapter.toJson(writer, value.longDescription)
        writer.name("onlineCouponId")
        nullableStringAdapter.toJson(writer, value.onlineCouponId)
        writer.name("rewardId")
        nullableStringAdapter.toJson(writer, value.rewardId)
        writer.name("status")
        nullableRewardStatusAdapter.toJson(writer, value.status)
        writer.endObject()
    }
}
