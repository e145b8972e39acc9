/*
 * Carries one product's identifiers, name, barcode, image and hint text as a Parcelable, so it can
 * be written to a Parcel and restored. Its equals and hashCode are defined over all six
 * properties.
 */
package nz.co.garvatia.wow.screens.stores.viewdata

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * The parcelize plugin generates writeToParcel and the CREATOR from the primary constructor only,
 * so a property declared outside that constructor would not survive parcelling.
 */
@Parcelize
class StockMapProduct(
    val productId: String,
    val mdmProductId: String?,
    val productName: String,
    val barcode: String?,
    val imageUrl: String?,
    val hintText: String?
): Parcelable {
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is StockMapProduct) return false

        if (productId != other.productId) return false
        if (mdmProductId != other.mdmProductId) return false
        if (productName != other.productName) return false
        if (barcode != other.barcode) return false
        if (imageUrl != other.imageUrl) return false
        if (hintText != other.hintText) return false

        return true
    }

    /**
     * Uses the same six properties as equals. Each nullable property adds 0 when it is null, so a
     * product with no barcode, image or hint still hashes deterministically.
     */
    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31 * result + (mdmProductId?.hashCode() ?: 0)
        result = 31 * result + productName.hashCode()
        result = 31 * result + (barcode?.hashCode() ?: 0)
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (hintText?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "StockMapProduct(" +
                "productId=$productId, " +
                "mdmProductId=$mdmProductId, " +
                "productName=$productName, " +
                "barcode=$barcode, " +
                "imageUrl=$imageUrl, " +
                "hintText=$hintText)"
    }
}
