/*
 * Holds a version and configuration payload that Moshi parses with generated adapters, and derives
 * boolean feature flags from it. Every is…Enabled property reads appConfig or its featureGate and
 * falls back to false when a link in that chain is null, so missing configuration means disabled.
 * Nested types hold amount limits for part-pay and after-pay, password rules, group-by settings
 * and hero filter definitions. GroupBy and HeroFilterDefinition also implement Parcelable: they
 * write fields in a fixed order, and their CREATOR reads them back in that same order.
 */
package com.drateza.middleware

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass

/**
 * Every constructor parameter defaults to null, so a top-level key missing from the JSON leaves
 * that section null.
 */
@JsonClass(generateAdapter = true)
class VersionInfo(
        @Json(name = "version") val version: String? = null,
        @Json(name = "appConfig") val appConfig: AppConfig? = null,
        @Json(name = "partPay") val partPay: PartPay? = null,
        @Json(name = "afterPay") val afterPay: AfterPay? = null,
        @Json(name = "groupBy") val groupBy: GroupBy? = null,
        @Json(name = "heroFilters") val heroFilters: List<HeroFilterDefinition>? = null,
        @Json(name = "passwordComplexity") val passwordComplexity: PasswordComplexity? = null) {

    /**
     * Flags backed by featureGate are false when either appConfig or its featureGate is null.
     */
    val isWarehouseMoneyEnabled: Boolean
        get() = appConfig?.featureGate?.warehouseMoney ?: false

    /**
     * These flags read properties on appConfig itself rather than on featureGate, and give false
     * when appConfig is null.
     */
    val isScanEnabled: Boolean
        get() = appConfig?.isScanEnabled ?: false

    val isStoreReceiptsEnabled: Boolean
        get() = appConfig?.isStoreReceiptsEnabled ?: false

    val isReceiptScannerEnabled: Boolean
        get() = appConfig?.isReceiptScannerEnabled ?: false

    val isStockAvailabilityEnabled: Boolean
        get() = appConfig?.isStockAvailabilityEnabled ?: false

    val isOrderHistoryEnabled: Boolean
        get() = appConfig?.isOrderHistoryEnabled ?: false

    val isVisualCategoriesEnabled: Boolean
        get() = appConfig?.isVisualCategoriesEnabled ?: false

    val isAddTeamCardEnabled: Boolean
        get() = appConfig?.isAddTeamCardEnabled ?: false

    val isPartPayEnabled: Boolean
        get() = appConfig?.featureGate?.partPay ?: false

    val isLoyaltyEnabled: Boolean
        get() = appConfig?.featureGate?.loyalty ?: false

    val isLoyaltyAutoEnrolEnabled: Boolean
        get() = appConfig?.featureGate?.loyaltyAutoEnrol ?: false

    val isDealsListEnabled: Boolean
        get() = appConfig?.featureGate?.dealsList ?: false

    val isLiveChatEnabled: Boolean
        get() = appConfig?.featureGate?.liveChat ?: false

    val isSameDayClickAndCollectEnabled: Boolean
        get() = appConfig?.featureGate?.sameDayClickAndCollect ?: false

    val isSDCCFasterStorePromptEnabled: Boolean
        get() = appConfig?.featureGate?.sdccFasterStorePrompt ?: false

    val isEnfinityCompatibleBarcode: Boolean
        get() = appConfig?.featureGate?.enfinityCompatibleBarcode ?: false

    /**
     * Limits here are whole numbers, while AfterPay uses Float. Both are null when the JSON leaves
     * them out.
     */
    @JsonClass(generateAdapter = true)
    class PartPay(@Json(name = "minimumAmount") val minimumAmount: Int? = null,
                  @Json(name = "maximumAmount") val maximumAmount: Int? = null)

    @JsonClass(generateAdapter = true)
    class AfterPay(
        @Json(name = "enabled") val enabled: Boolean? = null,
        @Json(name = "minimumAmount") val minimumAmount: Float? = null,
        @Json(name = "maximumAmount") val maximumAmount: Float? = null
    )

    /**
     * Defaults apply field by field. For example, a partial object like {"minLength":8} still
     * requires letters, mixed case and numbers, and keeps minSpecialChars at 1.
     */
    @JsonClass(generateAdapter = true)
    class PasswordComplexity(
            @Json(name = "forceLetters") val forceLetters: Boolean = true,
            @Json(name = "forceMixedCase") val forceMixedCase: Boolean = true,
            @Json(name = "forceNumbers") val forceNumbers: Boolean = true,
            @Json(name = "minLength") val minLength: Int = 10,
            @Json(name = "minSpecialChars") val minSpecialChars: Int = 1,
            @Json(name = "description") val description: String = ""
    )

    @JsonClass(generateAdapter = true)
    class GroupBy(
            @Json(name = "featureGate") val featureGate: Boolean = false,
            @Json(name = "customerId") val customerId: String = "",
            @Json(name = "collection") val collection: String = "",
            @Json(name = "area") val area: String = "",
            @Json(name = "pageSize") val pageSize: Int = 20
    ): Parcelable {
        /**
         * No file descriptors are written, so the content flags are 0.
         */
        override fun describeContents() = 0

        /**
         * The boolean is written as the int 1 or 0. The write order here must match the read order
         * in createFromParcel.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeInt(if (featureGate) 1 else 0)
            writeString(customerId)
            writeString(collection)
            writeString(area)
            writeInt(pageSize)
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<GroupBy> {
                override fun createFromParcel(parcel: Parcel) = with(parcel) {
                    // Values are read in write order: featureGate, customerId, collection, area,
                    // pageSize. The !! holds because the three strings are non-null fields, so
                    // writeToParcel always writes a value for each.
                    GroupBy(readInt() != 0, readString()!!, readString()!!, readString()!!, readInt())
                }

                override fun newArray(size: Int) = arrayOfNulls<GroupBy>(size)
            }
        }
    }

    @JsonClass(generateAdapter = true)
    data class HeroFilterDefinition(
            @Json(name = "position") val position: String? = null,
            @Json(name = "filterName") val filterName: String? = null,
            @Json(name = "filterValue") val filterValue: String? = null,
            @Json(name = "caption") val caption: String? = null,
            @Json(name = "displayCount") val displayCount: Boolean? = null,
            @Json(name = "considerCount") val considerCount: Boolean? = null
    ): Parcelable {
        override fun describeContents() = 0

        override fun writeToParcel(dest: Parcel, flags: Int) = with(dest) {
            writeString(position)
            writeString(filterName)
            writeString(filterValue)
            writeString(caption)
            // A nullable Boolean uses a presence int followed by a value int. Null writes only 0,
            // true writes 1 then 1, and false writes 1 then 0.
            if (displayCount == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (displayCount) 1 else 0)
            }
            if (considerCount == null) writeInt(0) else {
                writeInt(1)
                writeInt(if (considerCount) 1 else 0)
            }
        }

        companion object {
            @JvmField
            val CREATOR = object : Parcelable.Creator<HeroFilterDefinition> {
                override fun createFromParcel(parcel: Parcel) = with(parcel) {
                    // Arguments are evaluated left to right, so each presence int is read before
                    // its value int, mirroring the writes. For example, 1 then 0 decodes to false,
                    // and a lone 0 decodes to null.
                    HeroFilterDefinition(readString(), readString(),
                            readString(), readString(),
                            if (readInt() == 0) null else readInt() != 0,
                            if (readInt() == 0) null else readInt() != 0)
                }

                // This is used by Parcel when it builds typed arrays of this class. The slots
                // start out null.
                override fun newArray(size: Int) = arrayOfNulls<HeroFilterDefinition>(size)
            }
        }
    }
}
