/*
 * Turns a list of BandSection items into RecyclerView rows. getItemViewType maps each section's
 * type to an integer, onCreateViewHolder turns that integer into an inflated layout or a
 * ComposeView plus the matching holder, and onBindViewHolder hands the section to the holder when
 * their kinds agree. The constructor's listeners, view model and wish-list source are passed into
 * the holders that need them. ListAdapter diffs each submitted list with BandAdapterDiffCallback,
 * and getSpanSize lets a grid give some sections one span and others two.
 */
package com.drateza.coreui.screens.band

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.R
import com.drateza.coreui.products.ProductActionListener
import com.drateza.coreui.products.ProductCellViewHolder
import com.drateza.coreui.products.ProductSetViewHolder
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.screens.band.callbacks.LoyaltyCarouselActionListener
import com.drateza.coreui.screens.band.callbacks.NowForLessListener
import com.drateza.coreui.screens.band.callbacks.PushNotificationPromotionListener
import com.drateza.coreui.screens.band.callbacks.TilesListener
import com.drateza.coreui.screens.band.sections.BandProductSection
import com.drateza.coreui.screens.band.sections.DealRowSection
import com.drateza.coreui.screens.band.sections.DealTileSection
import com.drateza.coreui.screens.band.sections.NowForLessSection
import com.drateza.coreui.screens.band.sections.PushNotificationPromotionSection
import com.drateza.coreui.screens.band.sections.TilesSection
import com.drateza.coreui.screens.band.viewholders.BandViewHolder
import com.drateza.coreui.screens.band.viewholders.DealRowViewHolder
import com.drateza.coreui.screens.band.viewholders.DealTileViewHolder
import com.drateza.coreui.screens.band.viewholders.EmptyViewHolder
import com.drateza.coreui.screens.band.viewholders.LoyaltyCarouselViewHolder
import com.drateza.coreui.screens.band.viewholders.NowForLessViewHolder
import com.drateza.coreui.screens.band.viewholders.PushNotificationPromotionViewHolder
import com.drateza.coreui.screens.band.viewholders.TilesViewHolder
import com.drateza.middleware.models.response.deals.Deal

/**
 * All dependencies after priceMapper are optional, and a null is passed to the holder as is. The
 * loyalty carousel is the exception: it falls back to an empty cell unless both of its
 * dependencies are present.
 */
class BandAdapter(
    private val lifecycleOwner: LifecycleOwner,
    private val priceMapper: PriceMapper,
    private val wishListProducts: LiveData<*>? = null,
    private val productActionListener: ProductActionListener? = null,
    private val tilesListener: TilesListener? = null,
    private val nowForLessListener: NowForLessListener? = null,
    private val notificationPromotionListener: PushNotificationPromotionListener? = null,
    private val loyaltyCarouselViewModel: LoyaltyCarouselViewModel? = null,
    private val loyaltyCarouselActionListener: LoyaltyCarouselActionListener? = null,
    private val onDealClickedListener: ((Deal) -> Unit)? = null
) : ListAdapter<BandSection, RecyclerView.ViewHolder>(BandAdapterDiffCallback()) {

    /**
     * The suppression covers the cast at the product cell branch: wishListProducts is declared
     * LiveData<*>, and because of type erasure the element type is not checked at this point.
     */
    @Suppress("UNCHECKED_CAST")
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // viewType is the value returned by getItemViewType, so these branches have to stay in
        // step with it. Any value not listed here, including the layout id returned there for
        // unlisted types, gets an empty cell.
        return when (viewType) {
            BandSectionType.PRODUCT.ordinal -> {
                val itemView = inflater.inflate(R.layout.list_item_product_cell, parent, false)
                return ProductCellViewHolder(itemView, lifecycleOwner, productActionListener, wishListProducts as LiveData<List<String?>>?, priceMapper)
            }
            BandSectionType.PRODUCT_SET.ordinal -> {
                val itemView = inflater.inflate(R.layout.list_item_product_set, parent, false)
                return ProductSetViewHolder(itemView, lifecycleOwner, productActionListener, priceMapper)
            }
            BandSectionType.TILE.ordinal -> {
                val itemView = inflater.inflate(R.layout.band_tile, parent, false)
                return TilesViewHolder(itemView, tilesListener)
            }
            BandSectionType.NOW_FOR_LESS.ordinal -> {
                val itemView = inflater.inflate(R.layout.band_now_for_less, parent, false)
                // Unlike the product cell, this holder receives the wish-list source without a
                // cast.
                return NowForLessViewHolder(itemView, productActionListener, lifecycleOwner, wishListProducts, nowForLessListener, priceMapper)
            }
            BandSectionType.PUSH_NOTIFICATION_PROMOTION.ordinal -> {
                val itemView = inflater.inflate(R.layout.band_push_notification_promotion, parent, false)
                return PushNotificationPromotionViewHolder(itemView, notificationPromotionListener)
            }
            BandSectionType.LOYALTY_CAROUSEL.ordinal -> {
                // Both dependencies are required because the holder constructor takes them as
                // non-null.
                if (loyaltyCarouselViewModel != null && loyaltyCarouselActionListener != null) {
                    val composeView = ComposeView(parent.context)
                    return LoyaltyCarouselViewHolder(
                        composeView,
                        loyaltyCarouselActionListener,
                        loyaltyCarouselViewModel,
                        lifecycleOwner
                    )
                }
                // Without the carousel's view model and listener an empty cell is shown instead
                return EmptyViewHolder(inflater.inflate(R.layout.band_empty, parent, false))
            }
            BandSectionType.DEAL_ROW.ordinal -> {
                // Deal rows and deal tiles, like the carousel, use a ComposeView created in code
                // instead of an inflated XML layout.
                val composeView = ComposeView(parent.context)
                return DealRowViewHolder(composeView, onDealClickedListener)
            }
            BandSectionType.DEAL_TILE.ordinal -> {
                val composeView = ComposeView(parent.context)
                return DealTileViewHolder(composeView, onDealClickedListener)
            }
            else -> {
                val itemView = inflater.inflate(R.layout.band_empty, parent, false)
                return EmptyViewHolder(itemView)
            }
        }
    }

    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        // Only holders implementing BandViewHolder receive attach and detach events. The others
        // are left alone after the base call.
        if (holder is BandViewHolder) {
            holder.onViewAttachedToWindow()
        }
    }

    override fun onViewDetachedFromWindow(holder: RecyclerView.ViewHolder) {
        super.onViewDetachedFromWindow(holder)
        if (holder is BandViewHolder) {
            holder.onViewDetachedFromWindow()
        }
    }

    /**
     * position must be a valid index in the current list. For example, a BandProductSection
     * returns 1, so two of them share a row in a two-span grid, while a DealRowSection returns 2,
     * the same as any unlisted section.
     */
    fun getSpanSize(position: Int): Int {
        return when (val section: BandSection = getItem(position)) {
            is BandProductSection -> 1
            is DealRowSection -> 2
            is DealTileSection -> 1
            else -> 2
        }
    }

    /**
     * Dispatches on the holder first and then checks the section's class. If they do not match,
     * nothing is bound. LoyaltyCarouselViewHolder and EmptyViewHolder have no branch here.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val section: BandSection = getItem(position)
        when (holder) {
            is ProductSetViewHolder -> {
                // Both product holders accept a BandProductSection and bind only its
                // productSection.
                if (section is BandProductSection) {
                    holder.bind(section.productSection)
                }
            }

            is ProductCellViewHolder -> {
                if (section is BandProductSection) {
                    holder.bind(section.productSection)
                }
            }

            is TilesViewHolder -> {
                if (section is TilesSection) {
                    holder.bind(section)
                }
            }

            is NowForLessViewHolder -> {
                if (section is NowForLessSection) {
                    holder.bind(section)
                }
            }

            is PushNotificationPromotionViewHolder -> {
                if (section is PushNotificationPromotionSection) {
                    holder.bind(section)
                }
            }

            is DealRowViewHolder -> {
                if (section is DealRowSection) {
                    holder.bind(section)
                }
            }

            is DealTileViewHolder -> {
                if (section is DealTileSection) {
                    holder.bind(section)
                }
            }
        }
    }

    /**
     * Listed types return their own ordinal, for example DEAL_TILE returns 7. DY_TILE and
     * INSTAGRAM reach the else branch and return a layout resource id instead of an ordinal, which
     * matches none of the ordinal branches in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {
        return when (getItem(position).type) {
            BandSectionType.PRODUCT -> BandSectionType.PRODUCT.ordinal
            BandSectionType.PRODUCT_SET -> BandSectionType.PRODUCT_SET.ordinal
            BandSectionType.TILE -> BandSectionType.TILE.ordinal
            BandSectionType.NOW_FOR_LESS -> BandSectionType.NOW_FOR_LESS.ordinal
            BandSectionType.PUSH_NOTIFICATION_PROMOTION -> BandSectionType.PUSH_NOTIFICATION_PROMOTION.ordinal
            BandSectionType.LOYALTY_CAROUSEL -> BandSectionType.LOYALTY_CAROUSEL.ordinal
            BandSectionType.DEAL_ROW -> BandSectionType.DEAL_ROW.ordinal
            BandSectionType.DEAL_TILE -> BandSectionType.DEAL_TILE.ordinal
            else -> R.layout.band_empty
        }
    }
}
