/*
 * Holds one order as decoded from JSON and lets it travel between Android components as a
 * Parcelable. The Moshi annotations map each JSON key onto a property. writeToParcel flattens the
 * properties into a Parcel in declaration order, and Creator.createFromParcel reads them back in
 * exactly the same order. Both sides must agree field by field. A nullable number, boolean, nested
 * object or list is preceded by an int presence flag, so any change to one side must be mirrored
 * in the other.
 */
package com.drateza.middleware.models.domain

import android.os.Parcel
import android.os.Parcelable
import com.squareup.moshi.Json
import com.squareup.moshi.JsonClass
import kotlinx.parcelize.parcelableCreator

/**
 * With generated adapters, a key missing from the JSON takes the property's default. That is null
 * for every field except shippingAndInstallationTotal, which becomes 0.0. Because that property is
 * non-null, an explicit JSON null for it makes the adapter throw.
 */
@JsonClass(generateAdapter = true)
data class Order (

	@Json(name="status") val status : String? = null,
	@Json(name="creationDate") val creationDate : String? = null,
	@Json(name="deliveryInstructions") val deliveryInstructions : String? = null,
	@Json(name="signatureRequired") val signatureRequired : Boolean? = null,
	@Json(name="email") val email : String? = null,
	@Json(name="orderId") val orderId : String? = null,
	@Json(name="orderSubTotal") val orderSubTotal : Float? = null,
	@Json(name="orderDiscount") val orderDiscount : Float? = null,
	@Json(name="shippingTotal") val shippingTotal : Float? = null,
	@Json(name="orderTotal") val orderTotal : Float? = null,
	@Json(name="gst") val gst : Float? = null,
	@Json(name="paidWithLoyaltyRewards") val paidWithLoyaltyRewards : Float? = null,
	@Json(name="processing") val processing : Boolean? = null,
	@Json(name="clickAndCollectAddress") val clickAndCollectAddress : ClickAndCollectAddress? = null,
	@Json(name="paymentInfo") val paymentInfo : List<PaymentInfoItem>? = null,
	@Json(name="products") val products : List<OrderItem>? = null,
	@Json(name="tenders") val tenders : List<Tender>? = null,
	@Json(name="branchId") val branchId : String? = null,
	@Json(name="rolledUpStatusDescription") val rolledUpStatusDescription : String? = null,
	@Json(name="rolledUpStatusIconUrl") val rolledUpStatusIconUrl : String? = null,
	@Json(name="shippingAndInstallationTotal") val shippingAndInstallationTotal : Float = 0.0F,
	@Json(name="branchDescription") val branchDescription : String? = null,
	@Json(name="webOrderId") val webOrderId : String? = null
) : Parcelable {
	companion object {
		@JvmField
		val CREATOR: Parcelable.Creator<Order> = Creator()
	}

	class Creator : Parcelable.Creator<Order> {
		override fun createFromParcel(parcel: Parcel): Order {
			// Each conditional read takes the presence flag first and reads the value only when
			// the flag is non-zero. For example, signatureRequired = true arrives as 1 then 1 and
			// becomes true, while null arrives as a single 0 and nothing more is read. The final
			// float is read without a flag because it was written without one.
			return Order(
			    parcel.readString(),
			    parcel.readString(),
			    parcel.readString(),
			    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
			    parcel.readString(),
			    parcel.readString(),
			    if (parcel.readInt() == 0) null else parcel.readFloat(),
			    if (parcel.readInt() == 0) null else parcel.readFloat(),
			    if (parcel.readInt() == 0) null else parcel.readFloat(),
			    if (parcel.readInt() == 0) null else parcel.readFloat(),
			    if (parcel.readInt() == 0) null else parcel.readFloat(),
			    if (parcel.readInt() == 0) null else parcel.readFloat(),
			    if (parcel.readInt() == 0) null else parcel.readInt() != 0,
			    if (parcel.readInt() == 0) null else ClickAndCollectAddress.CREATOR.createFromParcel(parcel),
			    if (parcel.readInt() == 0) null else parcel.readInt().let { size -> ArrayList<PaymentInfoItem>(size).apply { repeat(size) { add(PaymentInfoItem.CREATOR.createFromParcel(parcel)) } } },
			    if (parcel.readInt() == 0) null else parcel.readInt().let { size -> ArrayList<OrderItem>(size).apply { repeat(size) { add(OrderItem.CREATOR.createFromParcel(parcel)) } } },
			    if (parcel.readInt() == 0) null else parcel.readInt().let { size -> ArrayList<Tender>(size).apply { repeat(size) { add(parcelableCreator<Tender>().createFromParcel(parcel)) } } },
			    parcel.readString(),
			    parcel.readString(),
			    parcel.readString(),
			    parcel.readFloat(),
			    parcel.readString(),
			    parcel.readString()
			)
		}

		/**
		 * The array is returned with null slots, and the caller fills it.
		 */
		override fun newArray(size: Int): Array<Order?> {
			return arrayOfNulls(size)
		}
	}


	// Returning 0 means no contents, such as file descriptors, need special handling.
	override fun describeContents(): Int {
		return 0
	}

	override fun writeToParcel(dest: Parcel, flags: Int) {
		dest.apply {
			writeString(status)
			writeString(creationDate)
			writeString(deliveryInstructions)
			// The flag 0 alone means null. Otherwise 1 is followed by 1 or 0 for the boolean
			// value.
			if (signatureRequired == null) writeInt(0) else {
				writeInt(1)
				writeInt(if (signatureRequired) 1 else 0)
			}
			writeString(email)
			writeString(orderId)
			// For example, 12.5 is written as int 1 then float 12.5, and null is written as a
			// single int 0.
			if (orderSubTotal == null) writeInt(0) else {
				writeInt(1)
				writeFloat(orderSubTotal)
			}
			if (orderDiscount == null) writeInt(0) else {
				writeInt(1)
				writeFloat(orderDiscount)
			}
			if (shippingTotal == null) writeInt(0) else {
				writeInt(1)
				writeFloat(shippingTotal)
			}
			if (orderTotal == null) writeInt(0) else {
				writeInt(1)
				writeFloat(orderTotal)
			}
			if (gst == null) writeInt(0) else {
				writeInt(1)
				writeFloat(gst)
			}
			if (paidWithLoyaltyRewards == null) writeInt(0) else {
				writeInt(1)
				writeFloat(paidWithLoyaltyRewards)
			}
			if (processing == null) writeInt(0) else {
				writeInt(1)
				writeInt(if (processing) 1 else 0)
			}
			// The nested address is written inline right after its flag, so
			// ClickAndCollectAddress.CREATOR reads it back from the same position.
			if (clickAndCollectAddress == null) writeInt(0) else {
				writeInt(1)
				clickAndCollectAddress.writeToParcel(this, flags)
			}
			// A list is written as flag, size, then each element. An empty list writes 1 and 0 and
			// comes back empty, which is distinct from null, written as a single 0.
			if (paymentInfo == null) writeInt(0) else {
				writeInt(1)
				writeInt(paymentInfo.size)
				paymentInfo.forEach { it.writeToParcel(this, flags) }
			}
			if (products == null) writeInt(0) else {
				writeInt(1)
				writeInt(products.size)
				products.forEach { it.writeToParcel(this, flags) }
			}
			if (tenders == null) writeInt(0) else {
				writeInt(1)
				writeInt(tenders.size)
				// On reading, these elements come back through parcelableCreator<Tender>() rather
				// than a CREATOR field.
				tenders.forEach { it.writeToParcel(this, flags) }
			}
			// The remaining strings need no flag because writeString already encodes null.
			writeString(branchId)
			writeString(rolledUpStatusDescription)
			writeString(rolledUpStatusIconUrl)
			// This value is written without a flag because the property cannot be null, and it
			// must keep this position to match the read side.
			writeFloat(shippingAndInstallationTotal)
			writeString(branchDescription)
			writeString(webOrderId)
		}
	}
}
