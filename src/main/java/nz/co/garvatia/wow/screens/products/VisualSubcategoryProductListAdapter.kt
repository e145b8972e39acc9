/*
 * Feeds a RecyclerView with a fixed layout. Position 0 is always the sub-category header,
 * positions 1 to n show the n entries of products, and position n+1 is always a loader footer, so
 * the count is n+2 and list reads are offset by one. getItemViewType picks a holder kind from the
 * position and the element, and onCreateViewHolder builds that holder with the constructor
 * settings. onBindViewHolder then hands each holder its data. Callers replace or append products,
 * set and toggle the header, and show or hide the footer, each followed by a notify call covering
 * the affected positions.
 */
package nz.co.garvatia.wow.screens.products

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.ProductSet
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.category.Category
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.products.subcategory.BrowseSubCategory
import nz.co.garvatia.wow.screens.search.adapters.ProductCellViewHolder
import nz.co.garvatia.wow.screens.search.adapters.ProductRowViewHolder
import nz.co.garvatia.wow.screens.search.adapters.ProductSetItemViewHolder
import nz.co.garvatia.wow.shared.ICallbacks

class VisualSubcategoryProductListAdapter(
        private val callbacks: ICallbacks,
        private var isGridLayout: Boolean,
        showFooterLoader: Boolean,
        private var gaPrefix: String?,
        private var showVarianceStripCheckout: Boolean,
        private val analyticsListName: String?,
        private val ratingsAndReviewsEnabled: Boolean,
        private val category: Category?,
        private val lifecycleOwner: LifecycleOwner,
        private val wishListProducts: LiveData<List<String>>?,
        private var stores: List<StoreLocation>?,
        private var spanCount: Int?,
        private val debugModeEnabled: Boolean,
        private val priceMapper: PriceMapper,
        private val isFromSearchBrowse: Boolean
) : RecyclerView.Adapter<androidx.recyclerview.widget.RecyclerView.ViewHolder>() {
    /**
     * Read by the footer holder at bind time and changed only through showFooterLoader and
     * hideFooterLoader, which also refresh the footer row.
     */
    var showFooterLoader: Boolean = showFooterLoader
        private set

    /**
     * Backs positions 1 to n and may hold null or any type, but every entry reached by bind must
     * be an ItemGist or the cast in onBindViewHolder throws.
     */
    private val products: ArrayList<Any?> = arrayListOf()

    private var showSubCategoryData: Boolean = false
    /**
     * Kept only when set with more than one entry; while it is empty the header holder skips
     * filling its section.
     */
    var subCategories: List<BrowseSubCategory> = listOf()
        private set
    private var subCategoryTitle: String = ""

    companion object {
        private const val VIEW_TYPE_LIST = 0
        private const val VIEW_TYPE_FOOTER = 1
        private const val VIEW_TYPE_PRODUCT_SET = 2
        private const val VIEW_TYPE_PRODUCT_ROW = 3
        private const val VIEW_TYPE_SUB_CATEGORY = 5
    }

    /**
     * Lists of zero or one sub-category are ignored and the previous title and list stay;
     * otherwise only the header at position 0 is rebound.
     */
    fun setSubCategoryData(title: String, subCategories: List<BrowseSubCategory>) {
        if (subCategories.size > 1) {
            this.subCategories = subCategories
            this.subCategoryTitle = title
            notifyItemChanged(0)
        }
    }

    fun showSubCategoryData(showSubCategoryData: Boolean) {
        // Skips the rebind when the flag is unchanged.
        if (this.showSubCategoryData == showSubCategoryData) return
        this.showSubCategoryData = showSubCategoryData
        notifyItemChanged(0)
    }

    /**
     * Replaces all entries, and a null list leaves only header and footer; notifyDataSetChanged
     * rebinds every row, the header included.
     */
    fun setProducts(products: List<Any?>?) {
        this.products.clear()
        if (products != null) this.products.addAll(products)
        notifyDataSetChanged()
    }

    /**
     * Returns the adapter position rather than the list index: an equal entry at index 2 gives 3.
     * With duplicates the first match wins, and -1 means absent.
     */
    fun getIndexOfProduct(itemGist: ItemGist): Int = if (products.contains(itemGist)) {
        products.indexOf(itemGist) + 1
    } else {
        -1
    }

    /**
     * Inserts at the footer's current position so new rows land before it. With 3 products the
     * footer sits at 4; adding 2 inserts positions 4 and 5 and moves the footer to 6. A null list
     * does nothing.
     */
    fun addProducts(products: List<Any?>?) {
        if (products == null) return
        val startIndex: Int = getVisualSubcategoriesCount() +
                getProductCount()
        this.products.addAll(products)
        notifyItemRangeInserted(startIndex, products.size)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): androidx.recyclerview.widget.RecyclerView.ViewHolder {
        return when (viewType) {
            VIEW_TYPE_LIST -> {
                val res: Int = R.layout.item_products_list_tile
                val v: View = LayoutInflater.from(parent.context)
                        .inflate(res, parent, false)
                ProductCellViewHolder(v, callbacks, analyticsListName, ratingsAndReviewsEnabled,
                        lifecycleOwner, wishListProducts, stores, spanCount, debugModeEnabled, priceMapper,
                        isFromSearchBrowse)
            }
            VIEW_TYPE_FOOTER -> {
                val v: View = LayoutInflater.from(parent.context)
                        .inflate(R.layout.row_list_loader_footer, parent, false)
                FooterViewHolder(v)
            }
            VIEW_TYPE_PRODUCT_SET -> {
                val v: View = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_products_list_row, parent, false)
                ProductSetItemViewHolder(v, callbacks, analyticsListName,
                        ratingsAndReviewsEnabled, lifecycleOwner, wishListProducts, debugModeEnabled,
                        priceMapper)
            }
            VIEW_TYPE_PRODUCT_ROW -> {
                val v: View = LayoutInflater.from(parent.context)
                        .inflate(R.layout.item_products_list_row, parent, false)
                ProductRowViewHolder(v, callbacks, gaPrefix, showVarianceStripCheckout,
                        analyticsListName, ratingsAndReviewsEnabled, lifecycleOwner,
                        wishListProducts, debugModeEnabled, priceMapper)
            }
            // The header holder wraps a SubCategorySection built in code rather than inflated.
            VIEW_TYPE_SUB_CATEGORY -> SubCategoryViewHolder(SubCategorySection(parent.context))
            else -> {
                // Any unknown view type falls back to a footer holder.
                val res: Int = R.layout.row_list_loader_footer
                val v: View = LayoutInflater.from(parent.context)
                        .inflate(res, parent, false)
                FooterViewHolder(v)
            }
        }
    }

    /**
     * Product holders read products[position - 1] because position 0 is the header; the header and
     * footer take adapter state instead of a list element.
     */
    override fun onBindViewHolder(holder: androidx.recyclerview.widget.RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is SubCategoryViewHolder ->
                holder.bind(this.category, this.subCategoryTitle,
                        this.subCategories, this.showSubCategoryData)
            is ProductSetItemViewHolder -> {
                val productSet: ItemGist = products.get(position - 1) as ItemGist
                holder.bind(productSet, position)
            }
            is ProductRowViewHolder -> {
                val rowItemGist: ItemGist = products.get(position - 1) as ItemGist
                holder.bind(rowItemGist, position)
            }
            is ProductCellViewHolder -> {
                val itemGist: ItemGist = products[position - 1] as ItemGist
                holder.bind(itemGist, position)
            }
            is FooterViewHolder -> holder.bind(showFooterLoader)
        }
    }

    /**
     * The header and footer checks must run first, since positions 0 and n+1 have no list element
     * and indexing with them would go out of range.
     */
    override fun getItemViewType(position: Int): Int = when {
        isPositionSubCategories(position) -> VIEW_TYPE_SUB_CATEGORY
        isPositionFooter(position) -> VIEW_TYPE_FOOTER
        // Otherwise the element type, then the grid flag, choose between a set, a grid cell or a
        // row.
        products[position - 1] is ProductSet -> VIEW_TYPE_PRODUCT_SET
        isGridLayout -> {
            VIEW_TYPE_LIST
        }
        else -> VIEW_TYPE_PRODUCT_ROW
    }

    /**
     * With n products the footer is at n+1, the last position.
     */
    private fun isPositionFooter(position: Int): Boolean =
            products.size + getFooterCount() == position

    override fun getItemCount(): Int = getVisualSubcategoriesCount() + getProductCount() + getFooterCount()

    private fun getProductCount(): Int = products.size

    fun hideFooterLoader() {
        showFooterLoader = false
        notifyFooter()
    }

    fun showFooterLoader() {
        showFooterLoader = true
        notifyFooter()
    }

    /**
     * With n products this gives n+1, the footer's position.
     */
    private fun notifyFooter() {
        notifyItemChanged(getProductCount() + getVisualSubcategoriesCount())
    }

    /**
     * Both counts are constant, so the header and footer rows exist even with no products.
     */
    private fun getFooterCount(): Int = 1

    private fun getVisualSubcategoriesCount(): Int = 1

    private fun isPositionSubCategories(position: Int): Boolean = position == 0


    class FooterViewHolder(v: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(v) {
        private val mFooter = v.findViewById<View>(R.id.progress_footer)

        /**
         * GONE removes the progress view along with its space.
         */
        fun bind(showFooterLoader: Boolean) {
            mFooter.visibility = if (showFooterLoader) View.VISIBLE else View.GONE
        }
    }
}
