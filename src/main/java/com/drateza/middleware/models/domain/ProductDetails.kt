/*
 * Models the product detail payload. Moshi-generated adapters decode it from JSON, and Android
 * passes it between components as a Parcelable. Colour and size choices live as transient selected
 * flags on the Option entries in options. The fill methods set those flags from a chosen
 * ProductOption, and the selectedProductOption and colorMatchedProductOption getters read them
 * back to find the variant whose attributes match, ignoring case. writeToParcel and the Parcel
 * constructors must agree field by field and in the same order: a 0/1 presence flag goes before
 * nullable objects and numbers, and a count goes before each list of parcelables, with nested
 * types following the same scheme.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import android.text.TextUtils
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

/**
 * productId, productName and productImageUrl are both passed to ProductGist and overridden here.
 * The JSON key availabilityInfo fills extraDetails and videoLinks fills mediaLinks. setProducts
 * holds more ProductDetails, so parceling recurses into them.
 */
@JsonClass(generateAdapter = true)
class ProductDetails(
    @Json(name = "productId") override var productId: String = "",
    @Json(name = "productName") override var productName: String? = null,
    @Json(name = "productImageUrl") override var productImageUrl: String? = null,
    @Json(name = "productUrl") val productUrl: String? = null,
    @Json(name = "productOptions") val productOptions: List<ProductOption>? = null,
    @Json(name = "availabilityInfo") val extraDetails: List<String>? = null,
    @Json(name = "options") val options: Options? = null,
    @Json(name = "videoLinks") val mediaLinks: List<MediaLink>? = null,
    @Json(name = "documentLinks") val documentLinks: List<MediaLink>? = null,
    @Json(name = "setProducts") val setProducts: List<ProductDetails>? = null,
    @Json(name = "productSetListPrice") val productSetListPrice: Float? = null,
    @Json(name = "defaultQuantity") val defaultQuantity: Int? = null,
    @Json(name = "stockLimit") val stockLimit: StockLimit? = null,
    @Json(name = "flybuysPoints") val flyBuysPoints: FlyBuysPoints? = null,
    @Json(name = "clickAndCollectExcludedBranches") val clickAndCollectExcludedBranches: List<String>? = null
) : ProductGist(productId, productName, productImageUrl) {

    /**
     * Does anything only for a master product. It fills masterProductId only when the option lacks
     * one, so existing ids are kept, but it always overwrites each option's afterPayRestricted and
     * partPayRestricted with this product's values.
     */
    fun applyMasterProductDetailsProductOptions() {
        if (isMasterProduct) {
            productOptions?.forEach {
                if (it.masterProductId.isNullOrEmpty()) {
                    it.masterProductId = productId
                }
                it.afterPayRestricted = afterPayRestricted
                it.partPayRestricted = partPayRestricted
            }
        }
    }

    /**
     * Returns the first colour entry flagged selected. It is null when options or colourList is
     * null or when no entry is flagged.
     */
    private val selectedColor: Option?
        get() {
            val options = options
            if (options?.colourList != null) {
                return options.colourList.firstOrNull { it.selected }
            }
            return null
        }

    private val selectedSize: Option?
        get() {
            val options = options
            if (options?.sizeList != null) {
                return options.sizeList.firstOrNull { it.selected }
            }
            return null
        }

    /**
     * Needs both a selected colour and a selected size with non-null attributes, otherwise it
     * returns null. For example, colour "Red" and size "M" match an option with colourAttribute
     * "red" and sizeAttribute "m". The first match gets this product's name written into it as a
     * side effect of reading the property.
     */
    val selectedProductOption: ProductOption?
        get() {
            if (productOptions == null) return null
            if (selectedColor?.attribute != null && selectedSize?.attribute != null) {
                productOptions.forEach {
                    if (it.colourAttribute != null && it.sizeAttribute != null &&
                        it.colourAttribute.equals(selectedColor?.attribute, true) &&
                        it.sizeAttribute.equals(selectedSize?.attribute, true)
                    ) {
                        it.productName = productName
                        return it
                    }
                }
            }

            return null
        }

    /**
     * Matches on colour only, case-insensitively, and returns the first option with that colour
     * whatever its size. Unlike selectedProductOption it does not copy the product name.
     */
    val colorMatchedProductOption: ProductOption?
        get() {
            if (productOptions == null) return null
            if (selectedColor?.attribute != null) {
                productOptions.forEach {
                    if (it.colourAttribute?.equals(selectedColor?.attribute, true) == true) {
                        return it
                    }
                }
            }

            return null
        }

    /**
     * For a master product this is the id of the variant matching both the selected colour and
     * size, or null until both are chosen. For any other product it is the product's own id.
     */
    val selectedProductId: String?
        get() = if (isMasterProduct == true) selectedProductOption?.productId else productId

    /**
     * Always the same value as productId.
     */
    val gAProductKey: String
        get() = productId

    fun hasProductOptions(): Boolean {
        // False both when the list is null and when it is empty.
        return !(productOptions == null || productOptions.isEmpty())
    }

    /*
     * true when there is exactly one colour, one size and one product option,
     * and that option matches the colour and size
     */
    fun hasOnlyOneColorAndSizeOption(): Boolean {
        // Once options?.colourList?.size == 1 holds, options is known to be non-null, which lets
        // the next two lines use options without a safe call.
        if (productOptions?.size == 1 &&
            options?.colourList?.size == 1 &&
            options.sizeList?.size == 1
        ) {
            val colorAttribute = options.colourList.firstOrNull()?.attribute
            val sizeAttribute = options.sizeList.firstOrNull()?.attribute
            // A single colour or size entry whose attribute is null makes this return false even
            // when every count is 1.
            if (colorAttribute != null && sizeAttribute != null) {
                if (colorAttribute.equals(
                        productOptions?.firstOrNull()?.colourAttribute,
                        true
                    ) && sizeAttribute.equals(productOptions?.firstOrNull()?.sizeAttribute, true)
                ) {
                    return true
                }
            }
        }
        return false
    }

    fun verify() {
        // collects the non-empty extra details; the result is not kept
        val changedDetails = ArrayList<String>()
        extraDetails?.forEach {
            if (!TextUtils.isEmpty(it)) {
                changedDetails.add(it)
            }
        }
    }

    /**
     * Does nothing when the group id is null or the chosen option has no colour. Otherwise every
     * option with exactly the same colourAttribute, compared case-sensitively with ==, receives
     * the group id, but only if its own variantGroupId is null or empty.
     */
    fun fillInVariationProductIdForColoursOfSelectedOption(
        selectedProductOption: ProductOption?,
        productVariantGroupId: String?,
    ) {
        if (productVariantGroupId == null) {
            return
        }
        if (selectedProductOption?.colourAttribute != null) {
            productOptions?.let {
                for (i in productOptions.indices) {
                    if (productOptions[i].colourAttribute == selectedProductOption.colourAttribute) {
                        if (productOptions[i].variantGroupId.isNullOrEmpty()) {
                            productOptions[i].variantGroupId = productVariantGroupId
                        }
                    }
                }
            }
        }
    }

    /**
     * Works as the inverse of selectedProductOption: it rewrites the selected flags so the chosen
     * option's colour and size become the only selected entries. For example, colours [Red, Blue]
     * and an option whose colour is "blue" leave Red false and Blue true. Entries with a null
     * attribute keep their flag, and a missing colour or size on the option leaves that list
     * untouched.
     */
    fun fillInOptionUsingSelectedOption(selectedProductOption: ProductOption?) {
        if (selectedProductOption?.colourAttribute != null) {
            val options = options
            if (options?.colourList != null) {
                options.colourList.forEach {
                    if (it.attribute != null && selectedProductOption.colourAttribute != null) {
                        it.selected = it.attribute.equals(selectedProductOption.colourAttribute, true)
                    }
                }
            }
        }
        if (selectedProductOption?.sizeAttribute != null) {
            val options = options
            if (options?.sizeList != null) {
                options.sizeList.forEach {
                    if (it.attribute != null && selectedProductOption.sizeAttribute != null) {
                        it.selected = it.attribute.equals(selectedProductOption.sizeAttribute, true)
                    }
                }
            }
        }
    }

    /**
     * Picks a default only when nothing is chosen yet, meaning no selected size and no selected
     * colour with an attribute. A product with exactly one colour then gets it selected; a list of
     * two or more colours is left as it is.
     */
    fun checkFillDefaultOptions() {
        val options = options
        if (options?.colourList == null) return
        if (selectedSize == null && selectedColor?.attribute == null) {
            if (options?.colourList != null && options.colourList.size == 1) {
                options.colourList[0]?.selected = true
            }
        }
    }

    /**
     * Reads values in exactly the order writeToParcel writes them. Each list of parcelables is
     * read as presence flag, then count, then that many elements. productId is read with !!, so a
     * null written in that slot would throw here.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString(),
        parcel.readString(),
        parcel.readString(),
        if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
            ArrayList<ProductOption>(count).apply {
                repeat(count) { add(ProductOption.CREATOR.createFromParcel(parcel)) }
            }
        },
        parcel.createStringArrayList(),
        if (parcel.readInt() == 0) null else Options.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
            ArrayList<MediaLink>(count).apply {
                repeat(count) { add(MediaLink.CREATOR.createFromParcel(parcel)) }
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
            ArrayList<MediaLink>(count).apply {
                repeat(count) { add(MediaLink.CREATOR.createFromParcel(parcel)) }
            }
        },
        if (parcel.readInt() == 0) null else parcel.readInt().let { count ->
            ArrayList<ProductDetails>(count).apply {
                // Each nested set product reads its own full layout through this same constructor.
                repeat(count) { add(ProductDetails.CREATOR.createFromParcel(parcel)) }
            }
        },
        if (parcel.readInt() == 0) null else parcel.readFloat(),
        if (parcel.readInt() == 0) null else parcel.readInt(),
        if (parcel.readInt() == 0) null else StockLimit.CREATOR.createFromParcel(parcel),
        if (parcel.readInt() == 0) null else parcelableCreator<FlyBuysPoints>().createFromParcel(parcel),
        parcel.createStringArrayList()
    )

    /**
     * Strings and string lists are written without a flag because writeString and writeStringList
     * record null themselves. Every other nullable value gets 0 when absent or 1 followed by its
     * data. For example, two product options write 1, 2 and then the two option payloads, while a
     * null list writes only 0.
     */
    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(productId)
        parcel.writeString(productName)
        parcel.writeString(productImageUrl)
        parcel.writeString(productUrl)
        if (productOptions == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(productOptions.size)
            productOptions.forEach { it.writeToParcel(parcel, flags) }
        }
        parcel.writeStringList(extraDetails)
        if (options == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            options.writeToParcel(parcel, flags)
        }
        if (mediaLinks == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(mediaLinks.size)
            mediaLinks.forEach { it.writeToParcel(parcel, flags) }
        }
        if (documentLinks == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(documentLinks.size)
            documentLinks.forEach { it.writeToParcel(parcel, flags) }
        }
        if (setProducts == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(setProducts.size)
            setProducts.forEach { it.writeToParcel(parcel, flags) }
        }
        if (productSetListPrice == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeFloat(productSetListPrice)
        }
        if (defaultQuantity == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(defaultQuantity)
        }
        if (stockLimit == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            stockLimit.writeToParcel(parcel, flags)
        }
        if (flyBuysPoints == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            flyBuysPoints.writeToParcel(parcel, flags)
        }
        parcel.writeStringList(clickAndCollectExcludedBranches)
    }

    /**
     * Zero because none of the fields carry file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * A companion object named CREATOR provides the static CREATOR field that Android's Parcelable
     * lookup expects.
     */
    companion object CREATOR : Parcelable.Creator<ProductDetails> {
        override fun createFromParcel(parcel: Parcel): ProductDetails {
            return ProductDetails(parcel)
        }

        override fun newArray(size: Int): Array<ProductDetails?> {
            return arrayOfNulls(size)
        }
    }

    /**
     * Parcels as two blocks, colour then size, each written as presence flag, count and elements,
     * and the constructor reads them back in that order.
     */
    @JsonClass(generateAdapter = true)
    data class Options(
        @Json(name = "colourList") val colourList: ArrayList<Option>? = null,
        @Json(name = "sizeList") val sizeList: ArrayList<Option>? = null
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) {
                null
            } else {
                parcel.readInt().let { count ->
                    ArrayList<Option>(count).apply {
                        repeat(count) {
                            add(Option.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            },
            if (parcel.readInt() != 0) {
                parcel.readInt().let { count ->
                    ArrayList<Option>(count).apply {
                        repeat(count) {
                            add(Option.CREATOR.createFromParcel(parcel))
                        }
                    }
                }
            } else {
                null
            }
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (colourList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(colourList.size)
                colourList.forEach { it.writeToParcel(parcel, flags) }
            }
            if (sizeList == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeInt(sizeList.size)
                sizeList.forEach { it.writeToParcel(parcel, flags) }
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Options> {
            override fun createFromParcel(parcel: Parcel): Options {
                return Options(parcel)
            }

            override fun newArray(size: Int): Array<Options?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The single url needs no presence flag because writeString and readString carry null
     * themselves.
     */
    @JsonClass(generateAdapter = true)
    data class MediaLink(
        @Json(name = "url") val url: String? = null,
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(url)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<MediaLink> {
            override fun createFromParcel(parcel: Parcel): MediaLink {
                return MediaLink(parcel)
            }

            override fun newArray(size: Int): Array<MediaLink?> {
                return arrayOfNulls(size)
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class Option(
        @Json(name = "attribute") val attribute: String? = null,
        @Json(name = "description") val description: String? = null,
        @Transient var selected: Boolean = false,
        @Transient var enabled: Boolean = true
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            parcel.readString(),
            parcel.readString(),
            parcel.readInt() != 0,
            parcel.readInt() != 0
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeString(attribute)
            parcel.writeString(description)
            // Booleans travel as 1 or 0, and the constructor turns any non-zero value back into
            // true.
            parcel.writeInt(if (selected) 1 else 0)
            parcel.writeInt(if (enabled) 1 else 0)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<Option> {
            override fun createFromParcel(parcel: Parcel): Option {
                return Option(parcel)
            }

            override fun newArray(size: Int): Array<Option?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * The nullable percentage is written behind a presence flag, so a null value is written as 0
     * alone and read back as null.
     */
    @JsonClass(generateAdapter = true)
    data class StockLimit(
        @Json(name = "availablePercent") val availablePercent: Float?,
    ) : Parcelable {
        constructor(parcel: Parcel) : this(
            if (parcel.readInt() == 0) null else parcel.readFloat()
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            if (availablePercent == null) {
                parcel.writeInt(0)
            } else {
                parcel.writeInt(1)
                parcel.writeFloat(availablePercent)
            }
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object CREATOR : Parcelable.Creator<StockLimit> {
            override fun createFromParcel(parcel: Parcel): StockLimit {
                return StockLimit(parcel)
            }

            override fun newArray(size: Int): Array<StockLimit?> {
                return arrayOfNulls(size)
            }
        }
    }
}
