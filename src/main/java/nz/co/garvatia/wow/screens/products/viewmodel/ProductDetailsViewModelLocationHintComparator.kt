package nz.co.garvatia.wow.screens.products.viewmodel

import com.drateza.middleware.models.domain.ProductHierarchy

import java.util.Comparator

import kotlin.comparisons.compareValues

/**
 * Compares [ProductHierarchy][com.drateza.middleware.models.domain.ProductHierarchy] nodes by their
 * [level][com.drateza.middleware.models.domain.ProductHierarchy.level], used to order the hierarchy
 * for the product location hint.
 */
class ProductDetailsViewModelLocationHintComparator : Comparator<ProductHierarchy> {
    override fun compare(productHierarchy1: ProductHierarchy, productHierarchy2: ProductHierarchy): Int {
        // Ascending by level: a node with level 1 sorts before one with level 2; equal levels
        // return 0.
        return compareValues(productHierarchy1.level, productHierarchy2.level)
    }
}
