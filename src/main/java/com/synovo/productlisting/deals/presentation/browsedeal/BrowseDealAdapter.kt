/*
 * Shows browse-deal sections in a RecyclerView, mapping each section subtype to a view type and a
 * view holder. getItemViewType picks the type from the section's class, onCreateViewHolder builds
 * the matching holder, and onBindViewHolder casts the item back and binds its data. Rows are
 * diffed by sectionId, and stable ids are derived from it too. The loading footer reads the
 * isLoadingMore flag that showLoadingMore sets, and getSpanSizeForItem tells a grid layout how
 * wide each section is.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.middleware.models.domain.StoreLocation
import com.synovo.productlisting.R
import com.synovo.productlisting.deals.BrowseDealActionSelectListener
import com.synovo.productlisting.deals.WishListActionListener
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealContinuityHeaderSection
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealDataSection
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealHeaderSection
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealLoadingSection
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealProductSection
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealProductSetSection
import com.synovo.productlisting.deals.presentation.browsedeal.model.BrowseDealSignUpSection

internal class BrowseDealAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val wishListProducts: LiveData<List<String>>?,
    private val browseDealActionSelectListener: BrowseDealActionSelectListener,
    private val wishListActionListener: WishListActionListener,
    private val onSignUpClick: () -> Unit,
    private val stores: LiveData<List<StoreLocation>>?,
    private val priceMapper: PriceMapper,
) : ListAdapter<BrowseDealDataSection, BrowseDealAdapterViewHolder>(diffCallback) {
    companion object {
        private val diffCallback =
            object : DiffUtil.ItemCallback<BrowseDealDataSection>() {
                // An equal sectionId marks the same row, so a changed section updates in place
                // instead of being removed and inserted.
                override fun areItemsTheSame(
                    oldItem: BrowseDealDataSection,
                    newItem: BrowseDealDataSection,
                ) = oldItem.sectionId == newItem.sectionId

                // Rows are rebound only when the two sections' hashCode values differ.
                override fun areContentsTheSame(
                    oldItem: BrowseDealDataSection,
                    newItem: BrowseDealDataSection,
                ) = oldItem.hashCode() == newItem.hashCode()
            }
    }

    /**
     * Read by the loading row at bind time; only showLoadingMore changes it.
     */
    var isLoadingMore = false
        private set

    /**
     * False for an empty list; otherwise true only when the first section's id is "header".
     */
    val isShowingHeader: Boolean
        get() = itemCount > 0 && getItem(0)?.sectionId == "header"

    init {
        // Stable ids must be set before the adapter is attached, which is why this runs at
        // construction; the ids come from getItemId.
        setHasStableIds(true)
    }

    /**
     * Each branch casts the item to the section type its holder expects, and a failed cast leaves
     * the holder unbound instead of throwing. Sign-up and empty holders get no bind call here.
     */
    override fun onBindViewHolder(holder: BrowseDealAdapterViewHolder, position: Int) {
        if (holder is HeaderViewHolder) {
            val value = getItem(position) as? BrowseDealHeaderSection
            value?.let {
                holder.bind(it)
            }
        } else if (holder is ContinuityHeaderViewHolder) {
            val value = getItem(position) as? BrowseDealContinuityHeaderSection
            value?.let {
                holder.bind(it.data)
            }
        } else if (holder is ProductSetViewHolder) {
            val value = getItem(position) as? BrowseDealProductSetSection
            value?.let {
                holder.bind(it.product)
            }
        } else if (holder is ProductViewHolder) {
            val value = getItem(position) as? BrowseDealProductSection
            value?.let {
                holder.bind(it.product)
            }
        } else if (holder is LoadingMoreViewHolder) {
            // The loading row shows the adapter flag rather than data from its own section.
            holder.bind(isLoadingMore)
        }
    }

    /**
     * Both this method and getItemViewType use BrowseDealViewType ordinals, so the two must be
     * changed together when a view type is added.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BrowseDealAdapterViewHolder {
        val holder: BrowseDealAdapterViewHolder
        if (viewType == BrowseDealViewType.HEADER.ordinal) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_browse_deal_header, parent, false)
            holder = HeaderViewHolder(view!!)
        } else if (viewType == BrowseDealViewType.CONTINUITY_HEADER.ordinal) {
            // Continuity header and sign-up rows are Compose views with no XML layout.
            val composeView = ComposeView(parent.context)
            holder = ContinuityHeaderViewHolder(composeView)
        } else if (viewType == BrowseDealViewType.SIGN_UP.ordinal) {
            val composeView = ComposeView(parent.context)
            holder = SignUpViewHolder(composeView, onSignUpClick)
        } else if (viewType == BrowseDealViewType.PRODUCT.ordinal) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_product_cell, parent, false)
            // stores is read once here, so each holder keeps the store list present when it was
            // created, or null if stores or its value is null.
            holder =
                ProductViewHolder(
                    view!!,
                    browseDealActionSelectListener,
                    wishListActionListener,
                    lifecycleOwner,
                    wishListProducts,
                    stores?.value,
                    priceMapper,
                )
        } else if (viewType == BrowseDealViewType.PRODUCT_SET.ordinal) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_product_set, parent, false)
            holder =
                ProductSetViewHolder(
                    view!!,
                    browseDealActionSelectListener,
                    wishListActionListener,
                    lifecycleOwner,
                    wishListProducts,
                    stores?.value,
                    priceMapper,
                )
        } else if (viewType == BrowseDealViewType.LOADING.ordinal) {
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_loading_more, parent, false)
            holder = LoadingMoreViewHolder(view!!)
        } else {
            // Any unrecognised view type gets an empty row.
            val view =
                LayoutInflater.from(parent.context)
                    .inflate(R.layout.list_item_empty_row, parent, false)
            holder = EmptyViewHolder(view!!)
        }
        return holder
    }

    override fun getItemId(position: Int): Long {
        // A position equal to itemCount lies past the last item and gets the fixed id 123.
        return if (position == itemCount) {
            123
        } else {
            val pos = getItem(position) as? BrowseDealDataSection
            // The id is the hash of sectionId widened to Long, or -1 when the section or its id is
            // null.
            pos?.sectionId?.hashCode()?.toLong() ?: -1
        }
    }

    override fun getItemViewType(position: Int): Int {
        // A null item or any subtype not listed here is shown as EMPTY.
        return when (val product = getItem(position) as? BrowseDealDataSection) {
            is BrowseDealHeaderSection -> BrowseDealViewType.HEADER.ordinal
            is BrowseDealContinuityHeaderSection -> BrowseDealViewType.CONTINUITY_HEADER.ordinal
            is BrowseDealSignUpSection -> BrowseDealViewType.SIGN_UP.ordinal
            is BrowseDealProductSection -> BrowseDealViewType.PRODUCT.ordinal
            is BrowseDealProductSetSection -> BrowseDealViewType.PRODUCT_SET.ordinal
            is BrowseDealLoadingSection -> BrowseDealViewType.LOADING.ordinal
            else -> BrowseDealViewType.EMPTY.ordinal
        }
    }

    fun showLoadingMore(shouldShow: Boolean) {
        isLoadingMore = shouldShow
        // Rebinds only the last row, where the loading section is expected to sit, so its holder
        // picks up the new flag.
        notifyItemChanged(itemCount - 1)
    }

    fun getSpanSizeForItem(position: Int): Int {
        val product = getItem(position) as? BrowseDealDataSection
        // A single product spans 1 while every other section spans 2, so a product takes half the
        // width of a full-width section.
        return when (product) {
            is BrowseDealHeaderSection -> 2
            is BrowseDealProductSection -> 1
            is BrowseDealProductSetSection -> 2
            is BrowseDealLoadingSection -> 2
            else -> 2
        }
    }
}
