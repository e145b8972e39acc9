/*
 * Translates a filter name into its query parameter key, matching case-insensitively and returning
 * unknown names unchanged.
 */
package nz.co.garvatia.wow.utils

import java.util.Locale

object FacetMapper {

    private var facetMap = mapOf(
            "brandcode" to "c_brandCode",
            "clearance" to "c_clearance",
            "colour" to "c_colour",
            "multi" to "Multi",
            "price" to "price",
            "subclasscode" to "c_subclassCode",
            "size" to "c_size",
            "turntoaveragerating" to "c_turntoAverageRating"
    )

    fun getFilterAsCorrectQueryParamKey(filter: String): String {
        // Locale.ROOT keeps lowercasing the same on every device locale; for example, "BrandCode"
        // becomes "c_brandCode", while "weight" comes back as-is.
        val facetKey = facetMap[filter.lowercase(Locale.ROOT)]
        return facetKey ?: filter
    }

}
