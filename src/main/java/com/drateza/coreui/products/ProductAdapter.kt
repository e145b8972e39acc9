/*
 * Adapts a diffed list of ProductAdapterSection items to a RecyclerView. The layout resource id
 * serves as the view type, so onCreateViewHolder inflates it directly and picks the matching
 * holder. Product sections become set, grid cell or row holders. Loading-more sections get a
 * holder that follows hideLoadingMore, and anything else gets an empty holder. The loading flag
 * should be changed through hideLoadingMore(), which stores it and rebinds the loading row.
 */
package com.drateza.coreui.products

import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ListAdapter

import com.drateza.coreui.R
import com.drateza.coreui.products.viewdata.PriceMapper

class ProductAdapter(
	private val lifecycleOwner: LifecycleOwner,
	private val priceMapper: PriceMapper,
	private val wishListProducts: LiveData<out List<Any>?>?,
	private val productActionListener: ProductActionListener?,
	private var isGrid: Boolean
) : ListAdapter<ProductAdapterSection, ProductAdapterViewHolder>(ProductListDiffCallback()) {

	companion object {}

	/**
	 * The wish-list LiveData is declared with List<Any> items but cast to List<String?> for cell
	 * and row holders; the cast is not checked at runtime.
	 */
	@Suppress("UNCHECKED_CAST")
	override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ProductAdapterViewHolder {
		val view = LayoutInflater.from(parent.context).inflate(viewType, parent, false)
		return when (viewType) {
			R.layout.list_item_product_cell -> ProductCellViewHolder(
				view,
				lifecycleOwner,
				productActionListener,
				wishListProducts as LiveData<List<String?>>?,
				priceMapper
			)
			R.layout.list_item_product_row -> ProductRowViewHolder(
				view,
				lifecycleOwner,
				productActionListener,
				wishListProducts as LiveData<List<String?>>?,
				priceMapper
			)
			R.layout.list_item_product_set -> ProductSetViewHolder(
				view,
				lifecycleOwner,
				productActionListener, priceMapper
			)
			R.layout.list_item_loading_more -> LoadingMoreAdapterViewHolder(view)
			else -> EmptyAdapterViewHolder(view)
		}
	}

	override fun onBindViewHolder(holder: ProductAdapterViewHolder, position: Int) {
		when (holder) {
			is ProductSetViewHolder -> {
				(getItem(position) as? ProductSection)?.let { holder.bind(it) }
			}
			is ProductCellViewHolder -> {
				(getItem(position) as? ProductSection)?.let { holder.bind(it) }
			}
			is LoadingMoreAdapterViewHolder -> {
				// Uses the flag stored by hideLoadingMore() at the time of binding.
				holder.bind(hideLoadingMore)
			}
			is EmptyAdapterViewHolder -> Unit
		}
	}

	// The layout resource id doubles as the view type
	override fun getItemViewType(position: Int): Int {
		val productListSection = currentList[position]
		return when (productListSection) {
			is ProductSection -> {
				// A product set always uses the set layout, whatever isGrid says.
				if (productListSection.product.productSet) {
					R.layout.list_item_product_set
				} else if (isGrid) {
					R.layout.list_item_product_cell
				} else {
					R.layout.list_item_product_row
				}
			}
			is LoadingMoreProductSection -> R.layout.list_item_loading_more
			else -> R.layout.band_empty
		}
	}

	private var hideLoadingMore: Boolean = false
	fun hideLoadingMore(hideLoadingMore: Boolean) {
		this.hideLoadingMore = hideLoadingMore
		// Only the first loading section is refreshed. If there is none, the stored flag still
		// applies when such a row is bound later.
		val index = currentList.indexOfFirst { it is LoadingMoreProductSection }
		if (index != -1)
			notifyItemChanged(index)
	}
}
