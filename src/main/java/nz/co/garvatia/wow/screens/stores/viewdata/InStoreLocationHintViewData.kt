/*
 * Holds the values a screen needs to show one product's hint, with equality, hashing and text
 * output built from all ten constructor properties, the two private ones included. Two instances
 * built from the same arguments compare equal and hash alike. The nested enum gives each of the
 * two thumb statuses one of three states.
 */
package nz.co.garvatia.wow.screens.stores.viewdata

class InStoreLocationHintViewData(
    private val productId: String,
    val hintText: String,
    val productName: String,
    val imageUrl: String?,
    val barcode: String?,
    val productFoundThumbsStatus: ThumbSetStatus,
    val photoMatchedThumbsStatus: ThumbSetStatus,
    private val branchId: String? = null,
    val branchName: String? = null,
    val isHintTextPrefixed: Boolean = false,
) {
    /**
     * Compares every property in declaration order and returns false at the first difference, so
     * two hints that differ only in the private productId or branchId are unequal even though
     * callers cannot read those fields.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is InStoreLocationHintViewData) return false

        if (productId != other.productId) return false
        if (hintText != other.hintText) return false
        if (productName != other.productName) return false
        if (imageUrl != other.imageUrl) return false
        if (barcode != other.barcode) return false
        if (productFoundThumbsStatus != other.productFoundThumbsStatus) return false
        if (photoMatchedThumbsStatus != other.photoMatchedThumbsStatus) return false
        if (branchId != other.branchId) return false
        if (branchName != other.branchName) return false
        if (isHintTextPrefixed != other.isHintTextPrefixed) return false

        return true
    }

    /**
     * Folds each property into the result by multiplying by 31 and adding that property's hash,
     * and a null nullable property adds 0. It covers the same ten properties as equals, so equal
     * objects always hash equal.
     */
    override fun hashCode(): Int {
        var result = productId.hashCode()
        result = 31 * result + hintText.hashCode()
        result = 31 * result + productName.hashCode()
        result = 31 * result + (imageUrl?.hashCode() ?: 0)
        result = 31 * result + (barcode?.hashCode() ?: 0)
        result = 31 * result + productFoundThumbsStatus.hashCode()
        result = 31 * result + photoMatchedThumbsStatus.hashCode()
        result = 31 * result + (branchId?.hashCode() ?: 0)
        result = 31 * result + (branchName?.hashCode() ?: 0)
        result = 31 * result + isHintTextPrefixed.hashCode()
        return result
    }

    /**
     * Also prints the private productId and branchId, so log output shows values that the public
     * properties do not expose.
     */
    override fun toString(): String {
        return "InStoreLocationHintViewData(" +
                "productId=$productId, " +
                "hintText=$hintText, " +
                "productName=$productName, " +
                "imageUrl=$imageUrl, " +
                "barcode=$barcode, " +
                "productFoundThumbsStatus=$productFoundThumbsStatus, " +
                "photoMatchedThumbsStatus=$photoMatchedThumbsStatus, " +
                "branchId=$branchId, " +
                "branchName=$branchName, " +
                "isHintTextPrefixed=$isHintTextPrefixed)"
    }

    enum class ThumbSetStatus {
        POSITIVE,
        NEGATIVE,
        NEUTRAL
    }
}
