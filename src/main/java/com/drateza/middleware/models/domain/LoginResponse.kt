/*
 * Holds a user's login result, filled from JSON by a Moshi-generated adapter and passed between
 * Android components through a hand-written Parcelable implementation. writeToParcel writes each
 * field in declaration order and createFromParcel reads them back in exactly that order, so
 * adding, removing or reordering a field means changing both methods together. The nullable
 * Boolean and enum fields carry an extra int that says whether a value follows. The nullable
 * strings and the list rely on Parcel's own null handling.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import com.drateza.middleware.models.response.loyalty.LoyaltyStatus

/**
 * The generated adapter uses these constructor defaults when a key is missing from the JSON. An
 * explicit JSON null for the non-null shipMate is rejected by Moshi rather than defaulted.
 */
@JsonClass(generateAdapter = true)
data class LoginResponse(
    @Json(name = "customerId") val customerId: String? = null,
    @Json(name = "firstName") val firstName: String? = null,
    @Json(name = "lastName") val lastName: String? = null,
    @Json(name = "email") val email: String? = null,
    @Json(name = "shipMate") val shipMate: Boolean = false,
    @Json(name = "flybuysNumber") val flybuysNumber: String? = null,
    @Json(name = "salesforceCustomerId") val salesforceCustomerId: String? = null,
    @Json(name = "demandwareCustomerNo") val demandwareCustomerNo: String? = null,
    @Json(name = "loyaltyId") val loyaltyId: String? = null,
    @Json(name = "loyaltySegmentId") val loyaltySegmentId: String? = null,
    @Json(name = "loyaltyStatus") val loyaltyStatus: LoyaltyStatus? = null,
    @Json(name = "preferredBranchIds") val preferredBranchIds: List<String>? = null,
    @Json(name = "membershipId") val membershipId: String? = null,
    @Json(name = "membershipName") val membershipName: String? = null,
    @Json(name = "isStaff") val isStaff: Boolean? = false,
    @Json(name = "isTeamMember") val isTeamMember: Boolean? = false,
    @Json(name = "teamCardNumber") val teamCardNumber: String? = null,
    @Json(name = "groupByLoginId") val groupByLoginId: String? = null,
): Parcelable {
    /**
     * Naming the companion CREATOR exposes it as the static CREATOR field that Android looks up
     * when rebuilding the object from a Parcel.
     */
    companion object CREATOR : Parcelable.Creator<LoginResponse>{
        override fun createFromParcel(parcel: Parcel): LoginResponse {
            val customerId = parcel.readString()
            val firstName = parcel.readString()
            val lastName = parcel.readString()
            val email = parcel.readString()
            // shipMate can't be null, so it is a single 0/1 int with no presence marker, and any
            // non-zero value reads as true.
            val shipMate = parcel.readInt() != 0
            val flybuysNumber = parcel.readString()
            val salesforceCustomerId = parcel.readString()
            val demandwareCustomerNo = parcel.readString()
            val loyaltyId = parcel.readString()
            val loyaltySegmentId = parcel.readString()
            // A leading 0 marks a null value for the nullable fields
            val loyaltyStatus = if (parcel.readInt() == 0) null else LoyaltyStatus.valueOf(parcel.readString()!!)
            // A list written as null comes back as null, not as an empty list.
            val preferredBranchIds = parcel.createStringArrayList()
            val membershipId = parcel.readString()
            val membershipName = parcel.readString()
            // The second readInt runs only when the marker is non-zero. For example, false is
            // written as 1, 0 and read back as false, while null is written as 0 alone and read
            // back as null.
            val isStaff = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val isTeamMember = if (parcel.readInt() == 0) null else parcel.readInt() != 0
            val teamCardNumber = parcel.readString()
            val groupByLoginId = parcel.readString()

            // The arguments are positional, so they must follow the constructor's parameter order.
            return LoginResponse(
                customerId,
                firstName,
                lastName,
                email,
                shipMate,
                flybuysNumber,
                salesforceCustomerId,
                demandwareCustomerNo,
                loyaltyId,
                loyaltySegmentId,
                loyaltyStatus,
                preferredBranchIds,
                membershipId,
                membershipName,
                isStaff,
                isTeamMember,
                teamCardNumber,
                groupByLoginId
            )
        }

        override fun newArray(size: Int): Array<LoginResponse?> = arrayOfNulls(size)
    }

    /**
     * No file descriptors are written, so no content flags are needed.
     */
    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(customerId)
        parcel.writeString(firstName)
        parcel.writeString(lastName)
        parcel.writeString(email)
        parcel.writeInt(if (shipMate) 1 else 0)
        parcel.writeString(flybuysNumber)
        parcel.writeString(salesforceCustomerId)
        parcel.writeString(demandwareCustomerNo)
        parcel.writeString(loyaltyId)
        parcel.writeString(loyaltySegmentId)
        // The enum travels by its name. createFromParcel rebuilds it with valueOf, which throws if
        // the name matches no LoyaltyStatus constant.
        if (loyaltyStatus == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeString(loyaltyStatus.name)
        }
        parcel.writeStringList(preferredBranchIds)
        parcel.writeString(membershipId)
        parcel.writeString(membershipName)
        if (isStaff == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isStaff) 1 else 0)
        }
        if (isTeamMember == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            parcel.writeInt(if (isTeamMember) 1 else 0)
        }
        // These two strings stay last to mirror the final two reads in createFromParcel.
        parcel.writeString(teamCardNumber)
        parcel.writeString(groupByLoginId)
    }
}
