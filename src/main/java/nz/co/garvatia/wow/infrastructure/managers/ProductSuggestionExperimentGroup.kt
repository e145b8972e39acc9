/*
 * Pairs an experiment type and optional label with a resource id that is read only through
 * getResourceId.
 */
package nz.co.garvatia.wow.infrastructure.managers

class ProductSuggestionExperimentGroup(
    val type: ProductSuggestionExperimentType,
    private var resourceId: String,
    val label: String?
) {

    fun getResourceId(): String = resourceId
}
