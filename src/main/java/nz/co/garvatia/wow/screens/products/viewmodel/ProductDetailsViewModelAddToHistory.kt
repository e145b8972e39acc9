/*
 * Records an item in product history as a suspend action run with a coroutine scope, which it
 * ignores.
 */
package nz.co.garvatia.wow.screens.products.viewmodel

import com.drateza.middleware.models.domain.ItemGist

import kotlinx.coroutines.CoroutineScope

/**
 * Records the item in the user's product history.
 */
internal class ProductDetailsViewModelAddToHistory(
    private val itemGist: ItemGist,
    private val model: ProductDetailsViewModel
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // A null conversion skips the history add.
        ItemGist.toProduct(itemGist)?.let { model.productHistoryRepository.add(it) }
    }
}
