/*
 * Describes a store as a Moshi JSON class that is also Parcelable through parcelize, with nested
 * classes for weekly and dated trading hours. The name key lands in _name, and callers read it
 * through name. TradingHour is open and keeps its fields as vars, so SpecialTradingHour can extend
 * it and set them after building itself from the date range alone. Defaults on every field let a
 * missing key parse as null, zero or false.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.networking.TWGApiResponse
import kotlinx.parcelize.Parceler
import kotlinx.parcelize.Parcelize

/**
 * A store (branch) with its address, trading hours and what it offers. isSelected is set by the
 * app, not sent by the server.
 */
@Parcelize
@JsonClass(generateAdapter = true)
class StoreLocation(
    @Json(name = "branchId") val branchId: String? = null,
    @Json(name = "description") val description: String? = null,
    @Json(name = "name") val _name: String? = null,
    @Json(name = "gpsLatitude") val latitude: Double? = null,
    @Json(name = "gpsLongitude") val longitude: Double? = null,
    @Json(name = "additionalDetails") val additionalDetails: String? = null,
    @Json(name = "phone") val phone: PhoneModel? = null,
    @Json(name = "address") val address: Address? = null,
    @Json(name = "region") val region: String? = null,
    @Json(name = "regionDescription") val regionDescription: String? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "isSelected") var isSelected: Boolean = false,
    @Json(name = "tradingHours") val tradingHours: List<TradingHour>? = null,
    @Json(name = "specialTradingHours") val specialTradingHours: List<SpecialTradingHour>? = null,
    @Json(name = "currentDistance") val currentDistance: Float = 0f,
    @Json(name = "availableForClickAndCollect") val availableForClickAndCollect: Boolean = false,
    @Json(name = "availableForSameDayClickAndCollect") val availableForSameDayClickAndCollect: Boolean = false,
    @Json(name = "isTrading") val isTrading: Boolean = false,
    @Json(name = "availableForStoreFinder") val availableForStoreFinder: Boolean = false,
    @Json(name = "prismPhoneNumber") val prismPhoneNumber: String? = null
) : TWGApiResponse(), Parcelable {

    // A read-only view of _name with no fallback, so a missing name stays null.
    val name: String?
        get() = _name

    /**
     * Opening hours of one day of the week; openingTime and closingTime are as the server sends
     * them.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    open class TradingHour(
        @Json(name = "dayOfWeek") var dayOfWeek: Int = 0,
        @Json(name = "openingTime") var openingTime: String? = null,
        @Json(name = "closingTime") var closingTime: String? = null,
        @Json(name = "closed") var closed: Boolean = false
    ) : Parcelable

    /**
     * Hours that replace the usual ones from startDate to endDate. Its parcel also carries the
     * inherited day and times, which the generated code would leave out.
     */
    @Parcelize
    @JsonClass(generateAdapter = true)
    class SpecialTradingHour(
        @Json(name = "startDate") val startDate: String? = null,
        @Json(name = "endDate") val endDate: String? = null
    ) : TradingHour() {

        /**
         * This Parceler companion replaces parcelize's generated write and create for this class.
         * write and create must keep the same field order: the two dates, then day, opening time,
         * closing time and the closed flag.
         */
        companion object : Parceler<SpecialTradingHour> {
            override fun SpecialTradingHour.write(parcel: Parcel, flags: Int) {
                parcel.writeString(startDate)
                parcel.writeString(endDate)
                parcel.writeInt(dayOfWeek)
                parcel.writeString(openingTime)
                parcel.writeString(closingTime)
                // closed goes as an int, 1 for true and 0 for false, and is read back with any
                // non-zero value meaning true.
                parcel.writeInt(if (closed) 1 else 0)
            }

            override fun create(parcel: Parcel): SpecialTradingHour =
                SpecialTradingHour(parcel.readString(), parcel.readString()).apply {
                    dayOfWeek = parcel.readInt()
                    openingTime = parcel.readString()
                    closingTime = parcel.readString()
                    closed = parcel.readInt() != 0
                }
        }
    }
}
