/*
 * Binds one product to a deal-list row: image, name, price, savings, badges, a sold-out overlay, a
 * wishlist heart, and a line of store stock with a tick icon. bind stores the product and fills
 * every view. The wishlist LiveData observer registered at construction reuses that stored product
 * to refresh the heart, so it has no effect before the first bind. Heart taps pass through
 * canToggleWishlist, which prompts, removes the product directly, or lets the heart toggle and
 * notify the listener. Store stock flows from ItemGist branches through setStoreAvailability into
 * one of three tick formatters, which look up store names and may shorten to a "more stores" text.
 */
package com.synovo.deals.presentation.browsedeal

import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import com.drateza.coreui.customviews.ProductBadgeView
import com.drateza.coreui.customviews.heartanimation.WishlistHeart
import com.drateza.coreui.customviews.heartanimation.WishlistHeartListener
import com.drateza.coreui.extensions.getPriceSpan
import com.drateza.coreui.extensions.getSavingSpanOrNowCheaperThan
import com.drateza.coreui.extensions.hasMasterProduct
import com.drateza.coreui.extensions.isAvailable
import com.drateza.coreui.extensions.isPreOrderable
import com.drateza.coreui.extensions.isSoldInStore
import com.drateza.coreui.extensions.isSoldOnline
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.extensions.setTextAndShow
import com.drateza.coreui.imageprocessing.clearImage
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.drateza.coreui.utils.ImageUtils
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.StockAvailability
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.product.Product
import com.synovo.deals.BrowseDealActionSelectListener
import com.synovo.deals.R
import com.synovo.deals.WishListActionListener
import timber.log.Timber
import com.drateza.coreui.R as CoreUiR

/**
 * The wishlist id source and the store list are both optional. A null wishlist source means no
 * observer is registered and no product counts as wishlisted. A null store list makes every store
 * name empty.
 */
internal open class ProductViewHolder(
    view: View,
    protected val browseDealActionSelectListener: BrowseDealActionSelectListener,
    protected val wishListActionListener: WishListActionListener,
    lifecycleOwner: LifecycleOwner,
    private val wishListProductsIds: LiveData<List<String>>?,
    private val stores: List<StoreLocation>?,
    ) : BrowseDealAdapterViewHolder(view, null) {
    private val ivProduct: ImageView = view.findViewById(R.id.iv_product)
    private val ivPromotionBadge: ImageView = view.findViewById(R.id.iv_promotion_badge)
    private val tvProductTitle: TextView = view.findViewById(R.id.tv_product_name)
    protected val tvProductPrice: TextView = view.findViewById(R.id.tv_product_price)
    protected val tvProductSavings: TextView = view.findViewById(R.id.tv_product_savings)
    private val productBadge: ProductBadgeView = view.findViewById(R.id.product_badge)
    private val statusImageOverlayBadge: AppCompatTextView =
        view.findViewById(R.id.status_image_overlay_badge)
    private val wishlistHeartIcon: WishlistHeart = view.findViewById(R.id.wishlist_heart_icon)
    private val storeAvailability: TextView = view.findViewById(R.id.tv_product_availability)
    /**
     * Pixel sizes are read once per holder and passed to both the product image and the promotion
     * badge image loads.
     */
    private val itemWidthPx = view.resources.getDimensionPixelSize(R.dimen.products_list_image_width)
    private val itemHeightPx = view.resources.getDimensionPixelSize(R.dimen.products_list_image_height)

    /**
     * Holds the product from the most recent bind. It stays null until then, so the observer and
     * canToggleWishlist do nothing before the first bind.
     */
    private var product: Product? = null
    /**
     * While this is null, every isTooLong check is skipped and the default store text is kept.
     */
    private var spanCount : Int? =null

    init {
        // This runs on every wishlist change and is ignored until the first bind sets product.
        // setupWishlistHeart replaces the click listener from bind with one that also routes
        // through canToggleWishlist, until the next bind.
        wishListProductsIds?.observe(lifecycleOwner) { ids ->
            product?.let { product ->
                setupWishlistHeart(product, ids)
                Timber.d("Wishlist changed Product View Holder.")
            }
        }
    }

    open fun bind(product: Product) {
        this.product = product
        // The lambda captures this bind's product, so a rebound holder reports the new product
        // along with its current adapterPosition.
        itemView.setOnClickListener { view ->
            browseDealActionSelectListener.onProductSelect(
                itemView.context,
                product,
                adapterPosition
            )
        }
        itemView.tag = product
        ivProduct.loadImageFromUrl(
            ImageUtils.toThumbnailUrl(product.singleImage.orEmpty(), product.isMarketPlace),
            itemWidthPx,
            itemHeightPx
        )
        tvProductTitle.text = product.productName
        tvProductPrice.text = product.getPriceSpan(false)
        val savingText = product.getSavingSpanOrNowCheaperThan()
        tvProductSavings.setTextAndShow(savingText.toString())
        productBadge.setBadge(product.productBadge, false)
        // A badge with an image URL is shown and loaded. A badge without a URL, or no badge at
        // all, clears the image so a recycled row does not keep a previous product's logo.
        product.associationBadge?.let { badge ->
            val logoUrl = badge.imageUrl
            if (logoUrl != null) {
                ivPromotionBadge.visibility = View.VISIBLE
                ivPromotionBadge.loadImageFromUrl(logoUrl, itemWidthPx, itemHeightPx)
            } else {
                ivPromotionBadge.clearImage()
            }
        } ?: ivPromotionBadge.clearImage()
        // The lookup is nullable, so the label update is skipped if the overlay has no badge_text
        // child, while visibility still changes.
        val statusBadgeText =
            statusImageOverlayBadge.findViewById<TextView?>(R.id.badge_text)
        val shouldShowSoldOutStatus = shouldShowSoldOutStatus(product)
        // The in-store case is checked first, so a sold-out product that is sold both in store and
        // online shows the find-in-store label at full opacity. Only an online-only product is
        // dimmed to 0.5 with the sold-out label.
        when {
            shouldShowSoldOutStatus && product.isSoldInStore() -> {
                applyAvailabilityOpacity()
                statusBadgeText?.setText(R.string.find_in_store)
                statusImageOverlayBadge.visibility = View.VISIBLE
            }
            shouldShowSoldOutStatus && product.isSoldOnline() -> {
                applyAvailabilityOpacity(false)
                statusBadgeText?.setText(R.string.sold_out)
                statusImageOverlayBadge.visibility = View.VISIBLE
            }
            else -> {
                // Opacity is reset on every bind because a holder that earlier showed a dimmed
                // product would otherwise keep the 0.5 alpha.
                applyAvailabilityOpacity()
                statusImageOverlayBadge.visibility = View.GONE
            }
        }
        wishlistHeartIcon.setOnClickListener { view ->
            if (canToggleWishlist()) (view as? WishlistHeart)?.onClick(view)
        }
        wishlistHeartIcon.setOnLikeListener(object : WishlistHeartListener {
            override fun addToWishlist(wishlistHeart: WishlistHeart) {
                wishListActionListener.addToWishList(product)
            }

            override fun removeFromWishlist(wishlistHeart: WishlistHeart) {
                wishListActionListener.removeFromWishList(product)
            }
        })
        // The heart is shown liked only when the user is logged in and the id is in the current
        // wishlist value. A logged-out user always sees an unliked heart.
        wishlistHeartIcon.setLiked(browseDealActionSelectListener.isLoggedIn(itemView.context) && isInWishList(product.productId))
        displayStoreAvailability(ItemGist.fromProduct(product))
    }

    private fun canToggleWishlist(): Boolean {
        // The returns inside let leave canToggleWishlist itself, because let is inline. True comes
        // back only for a logged-in user, a non-master product and an id not yet wishlisted. Each
        // other case runs its prompt or removal and returns false, so the heart's own onClick is
        // not called. A null product also gives false.
        return product?.let { product ->
            if (!browseDealActionSelectListener.isLoggedIn(itemView.context)) {
                browseDealActionSelectListener.showLoginPrompt(itemView.context, product)
            } else if (product.isMasterProduct) {
                browseDealActionSelectListener.showMasterProductPrompt(itemView.context, product)
            } else if (isInWishList(product.productId)) {
                // Removal of an already wishlisted product goes straight to the listener without
                // toggling the heart. The heart's liked state is left for a later setLiked call
                // from bind or the observer.
                wishListActionListener.removeFromWishList(product)
            } else {
                return true
            }
            return false
        } ?: false
    }

    private fun isInWishList(productId: String): Boolean {
        // Returns false when there is no LiveData or it holds no value yet.
        return wishListProductsIds?.value?.contains(productId) == true
    }

    /**
     * Unlike bind, the liked state here ignores login and uses the id list passed by the observer
     * instead of the LiveData's stored value.
     */
    private fun setupWishlistHeart(product: Product, wishListProducts: List<String>?) {
        wishlistHeartIcon.apply {
            setLiked(wishListProducts?.contains(product.productId) ?: false)
            setOnClickListener { view ->
                if (canToggleWishlist()) (view as? WishlistHeart)?.onClick(view)
            }
            setOnLikeListener(object : WishlistHeartListener {
                override fun addToWishlist(wishlistHeart: WishlistHeart) {
                    wishListActionListener.addToWishList(product)
                }

                override fun removeFromWishlist(wishlistHeart: WishlistHeart) {
                    wishListActionListener.removeFromWishList(product)
                }
            })
        }
    }

    private fun shouldShowSoldOutStatus(product: Product): Boolean {
        // Every condition must hold. A null productBadge makes the final comparison false, so a
        // missing badge does not block the overlay.
        return !product.isAvailable() && !product.isPreOrderable() &&
                !product.hasMasterProduct() && !product.productSet &&
                !(product.productBadge?.type == 6)
    }

    private fun applyAvailabilityOpacity(isAvailable: Boolean = true) {
        // Only the title, price, product image and savings are dimmed. Badges, the heart and the
        // store line keep full opacity.
        val alpha = if (isAvailable) 1f else 0.5f
        tvProductTitle.alpha = alpha
        tvProductPrice.alpha = alpha
        ivProduct.alpha = alpha
        tvProductSavings.alpha = alpha
    }

    private fun displayStoreAvailability(product: ItemGist?) {
        val branches = product?.branches
        // The line is shown before formatting, and setStoreAvailability may hide it again when no
        // branch is "A" or "L".
        if (branches != null) {
            storeAvailability.show()
            setStoreAvailability(branches)
        } else {
            storeAvailability.hide()
        }
    }

    /**
     *
     * if have all A status -> show green tick
     * if have an A and a L -> show green tick
     * if have all L show orange tick
     * if any other combination or all U -> Hide
     */
    private fun setStoreAvailability(branches: List<StockAvailability>) {
        // Sorting by the availability string puts every "A" before every "L". For example, [L:b1,
        // A:b2] becomes [A:b2, L:b1], so the mixed-store text names an available store first.
        val branches = branches.sortedBy { item -> item.availability }
        val availableOrLimitedStores = branches.filter { item ->
            item.availability == "A" || item.availability == "L"
        }
        val availableStores =
            branches.filter { item -> item.availability == "A" }
        val limitedStores = branches.filter { item -> item.availability == "L" }
        when {
            // The branches that follow split the non-empty case into three groups: "A" only, both
            // "A" and "L", or "L" only.
            availableOrLimitedStores.isEmpty() -> {
                storeAvailability.hide()
            }
            availableStores.isNotEmpty() && limitedStores.isEmpty() -> {
                displayGreenTick(availableStores)
            }
            availableStores.isNotEmpty() && limitedStores.isNotEmpty() -> {
                displayGreenTickWhenMixedStores(availableOrLimitedStores)
            }
            availableStores.isEmpty() && limitedStores.isNotEmpty() -> {
                displayOrangeTick(limitedStores)
            }
            else -> {
                storeAvailability.hide()
            }
        }
    }

    private fun displayGreenTick(availableStores: List<StockAvailability>) {
        val imageSpan =
            ImageSpan(itemView.context, CoreUiR.drawable.ic_tick_green, DynamicDrawableSpan.ALIGN_BOTTOM)
        when {
            //single store only
            availableStores.size < 2 -> {
                // A list of size 1 shows its only store's name. first() would throw on an empty
                // list, but setStoreAvailability only calls this with at least one store.
                val storeName = getBranchName(availableStores.first().branchId)
                val text = SpannableStringBuilder(" ").append(storeName)
                text.setSpan(imageSpan, 0, 1, 0)
                storeAvailability.text = text
            }
            //If more than one stores than check if it's too long if not show else show more
            availableStores.size == 2 -> {
                // Only the first of the two stores is named here. If it is too long, the text
                // becomes the icon plus the more-stores message with a count of 2.
                var storeNames =
                    SpannableStringBuilder(" ").append(availableStores.take(1).joinToString { item ->
                        getBranchName(item.branchId)
                    })
                storeNames.setSpan(imageSpan, 0, 1, 0)
                //check if too long
                spanCount?.let { spanCount ->
                    storeAvailability?.let { textView ->
                        if (isTooLong(spanCount, textView, storeNames.toString())) {
                            storeNames =
                                buildLongTextWithMore(availableStores, 0, imageSpan)
                        }
                    }
                }
                storeAvailability.text = storeNames
            }
            //more than 2 show -> more x stores
            availableStores.size > 2 -> {
                // Names one store followed by the count of the rest. For example, 4 stores give
                // the icon, the first name and a more-stores count of 3. If that is too long, it
                // falls back to no name and a count of 4.
                var text =
                    buildLongTextWithMore(availableStores, 1, imageSpan)

                spanCount?.let { spanCount ->
                    storeAvailability?.let { textView ->
                        if (isTooLong(spanCount, textView, text.toString())) {
                            text = buildLongTextWithMore(availableStores, 0, imageSpan)
                        }
                    }
                }
                storeAvailability.text = text
            }
        }
    }

    private fun displayGreenTickWhenMixedStores(availableOrLimitedStores: List<StockAvailability>) {
        val imageSpan =
            ImageSpan(itemView.context, CoreUiR.drawable.ic_tick_green, DynamicDrawableSpan.ALIGN_BOTTOM)
        when {
            //single store only
            availableOrLimitedStores.size < 2 -> {
                // With fewer than two entries, the single available-or-limited store is named. The
                // fallback to the count-only text applies only when exactly one entry exists.
                var storeNames =
                    SpannableStringBuilder(" ").append(
                        availableOrLimitedStores.take(1).joinToString { item ->
                            getBranchName(item.branchId)
                        }
                    )
                storeNames.setSpan(imageSpan, 0, 1, 0)

                spanCount?.let { spanCount ->
                    storeAvailability?.let { textView ->
                        if (isTooLong(spanCount, textView, storeNames.toString()))
                            if (availableOrLimitedStores.size == 1) {
                                storeNames =
                                    buildLongTextWithMore(availableOrLimitedStores, 0, imageSpan)
                            }
                    }
                }
                storeAvailability.text = storeNames
            }
            availableOrLimitedStores.size >= 2 -> {
                // Mixed lists always have at least one "A" and one "L", so this branch handles
                // them. It names the first sorted entry, which is an "A" store, and counts the
                // others.
                var text = buildLongTextWithMore(availableOrLimitedStores, 1, imageSpan)

                spanCount?.let { spanCount ->
                    storeAvailability?.let { textView ->
                        if (isTooLong(spanCount, textView, text.toString()))
                            text = buildLongTextWithMore(availableOrLimitedStores, 0, imageSpan)
                    }
                }
                storeAvailability.text = text
            }
        }
    }

    private fun displayOrangeTick(limitedStores: List<StockAvailability>) {
        val imageSpan =
            ImageSpan(itemView.context, CoreUiR.drawable.ic_tick_orange, DynamicDrawableSpan.ALIGN_BOTTOM)
        when {
            //single store only
            limitedStores.size < 2 -> {
                // Same layout as the green single-store case, but with the orange tick for stores
                // that have only limited stock.
                val storeName = getBranchName(limitedStores.first().branchId)
                val text = SpannableStringBuilder(" ").append(storeName)
                text.setSpan(imageSpan, 0, 1, 0)
                storeAvailability.text = text
            }
            //If more than one stores than check if it's too long if not show else show more
            limitedStores.size == 2 -> {
                var storeNames =
                    SpannableStringBuilder(" ").append(limitedStores.take(1).joinToString { item ->
                        getBranchName(item.branchId)
                    })
                storeNames.setSpan(imageSpan, 0, 1, 0)

                //check if too long
                spanCount?.let { spanCount ->
                    storeAvailability?.let { textView ->
                        if (isTooLong(spanCount, textView, storeNames.toString())) {
                            storeNames =
                                buildLongTextWithMore(limitedStores, 0, imageSpan)
                        }
                    }
                }
                storeAvailability.text = storeNames
            }
            //more than 2 show -> more x stores
            limitedStores.size > 2 -> {
                var text = buildLongTextWithMore(limitedStores, 1, imageSpan)

                spanCount?.let { spanCount ->
                    storeAvailability?.let { textView ->
                        if (isTooLong(spanCount, textView, text.toString()))
                            text = buildLongTextWithMore(limitedStores, 0, imageSpan)
                    }
                }
                storeAvailability.text = text
            }
        }
    }

    private fun getBranchName(branchId: String): CharSequence {
        // Returns the name of the first store whose branchId matches. The result is empty when the
        // store list is null or has no match, so a row can show just the icon.
        return stores?.firstOrNull { item ->
            item.branchId == branchId
        }?.name ?: ""
    }

    /**
     * Get necessary data to build a more stores text view, ie show -> Store 1, Store 2, and More
     * @param availableStores list of stores to use for construction
     * @param displayedStoresNum store quantity to show before more stores text -> 1 or 0
     * @param imageSpan Green or orange tick to use
     *
     */
    private fun buildLongTextWithMore(
        availableStores: List<StockAvailability>,
        displayedStoresNum: Int,
        imageSpan: ImageSpan
    ): SpannableStringBuilder {
        // difference counts the stores not named. For example, with 3 stores and
        // displayedStoresNum 1, the text is the icon, one name, a space and the message formatted
        // with 2.
        val difference = availableStores.size - displayedStoresNum
        val moreText = itemView.context.getString(R.string.more_store_message, difference.toString())

        var text = SpannableStringBuilder(" ")
        text = text.append(availableStores.take(displayedStoresNum).joinToString { item ->
            getBranchName(item.branchId)
        })
        // The separating space is appended even when no names were taken, so the zero-name form
        // shows the icon, two spaces, then the message.
        text.append(" ")
        text.append(moreText)
        // The span is set after all appends and still covers index 0..1. Appending does not move
        // the leading space.
        text.setSpan(imageSpan, 0, 1, 0)

        return text
    }

    /**
     * @param spanCount - number of spans to show in right aligned view
     * @param textView TextView to see if it's too long
     * @param message the string message we are adding to the text view
     */
    private fun isTooLong(spanCount: Int, textView: TextView, message: String): Boolean {
        //Figure out span count
        val screenWidth = itemView.resources.displayMetrics.widthPixels
        // This is integer division, so spanCount must be non-zero. For example, a 1080 px screen
        // with spanCount 2 gives 540 px per column.
        val screenSpanCount = screenWidth / spanCount
        val textPaint = textView.paint
        // Estimates how many characters fit by the width of one "a". For example, 540 px divided
        // by a 20 px "a" allows 27 characters, so a 27-character message already counts as too
        // long. Wider letters can overflow sooner than this estimate.
        val letterCount =
            screenSpanCount / textPaint.measureText("a", 0, 1)
        if (message.length >= letterCount) {
            //too many characters for one line
            return true
        }
        return false
    }
}
