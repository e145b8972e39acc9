/*
 * Holds the result of decoding a category deep link: a required type, plus an optional category,
 * vendor and filters, and string fields that default to empty.
 */
package nz.co.garvatia.wow.screens.deeplink

import com.drateza.middleware.models.response.category.Category

data class DeepDelegatorLinkCategoryResponse(
        val type: DecodedCategoryType,
        val category: Category? = null,
        val vendorName: String? = null,
        val filters: ArrayList<String>? = arrayListOf(),
        val sortBy: String = "",
        val pageId: String = "",
        val linkId: String = "",
        val title: String = ""
)
