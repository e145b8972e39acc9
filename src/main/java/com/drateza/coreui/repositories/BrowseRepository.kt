/*
 * Serves the category tree from one cache that lives in the companion object, so every instance
 * shares it. getCategories (Rx, via the warehouse service) and getAllCategories (suspend, via the
 * middleware API) both return the cached container when it is set. Otherwise they fetch and store
 * it, so whichever runs first fills the cache for both.
 */
package com.drateza.coreui.repositories

import com.drateza.middleware.models.response.category.Category
import com.drateza.middleware.models.response.containers.CategoriesDataContainer
import com.drateza.middleware.services.MiddlewareApi
import com.drateza.middleware.services.WarehouseService
import io.reactivex.Single

class BrowseRepository(private val middlewareApi: MiddlewareApi,
                       private val warehouseService: WarehouseService) {

    companion object {
        private var CACHED_ALL_CATEGORIES: CategoriesDataContainer? = null
    }

    fun getCategories(): Single<CategoriesDataContainer> {
        return CACHED_ALL_CATEGORIES?.let {
            Single.just(it)
        } ?: run {
            // Stores the result only on success. An error passes through, and the next call
            // fetches again.
            warehouseService.allCategories().doOnSuccess {
                CACHED_ALL_CATEGORIES = it
            }
        }
    }

    suspend fun getSpecialsCategories() = middlewareApi.fetchAllSpecialsCategories()

    /**
     * Returns null until a fetch has filled the cache, and never starts a fetch itself.
     */
    fun getCachedAllCategories(): List<Category>? = CACHED_ALL_CATEGORIES?.categories

    suspend fun getAllCategories(): CategoriesDataContainer {
        return CACHED_ALL_CATEGORIES ?: run {
            val request = middlewareApi.allCategories()
            val result = request
            CACHED_ALL_CATEGORIES = result
            result
        }
    }

    /**
     * Returns true if categoryId equals one of subCategoryIds or lies anywhere below one of them.
     * For [A], a grandchild of A gives true and A's parent gives false. An empty tree gives false.
     */
    suspend fun isCategoryIdASubCategoryOf(categoryId: String, subCategoryIds: List<String?>): Boolean {
        val categories = getAllCategories().categories ?: return false

        subCategoryIds.forEach { subCategoryId ->
            if (categoryId == subCategoryId) return true
            findProductCategoryByIdInCategoryTree(subCategoryId, categories)?.categories?.let { subCategories ->
                if (subCategories.isNotEmpty()) {
                    findProductCategoryByIdInCategoryTree(categoryId, subCategories)
                        ?.let { return true }
                }
            }
        }

        return false
    }
    /**
     * Depth-first search: each category is checked before its children, and the first match is
     * returned, or null if none matches.
     */
    private fun findProductCategoryByIdInCategoryTree(targetCategoryId: String?, categories: List<Category?>): Category? {

        categories.forEach { category ->
            val categoryId = category!!.categoryId
            val subCategories = category.categories
            if (categoryId == targetCategoryId) return category
            if (subCategories != null) {
                findProductCategoryByIdInCategoryTree(targetCategoryId, subCategories)?.let { return it }
            }
        }

        return null
    }
}
