/*
 * Fills one product list cell from a ProductSection: image, name, prices, badges, vendor, sold-out
 * overlay, ratings and wishlist heart. Views are looked up once in the constructor. `bind` stores
 * the section and product, then runs its helpers in a fixed order, and later steps can override
 * what earlier ones set. A wishlist LiveData observer registered in `init` refreshes only the
 * heart for whichever product is bound at that moment. Subclasses extend `bind` and read the
 * protected `product` and views after calling `super.bind`.
 */
package com.drateza.coreui.products

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.Observer
import com.drateza.coreui.R
import com.drateza.coreui.customviews.ProductBadgeView
import com.drateza.coreui.customviews.heartanimation.WishlistHeart
import com.drateza.coreui.customviews.heartanimation.WishlistHeartListener
import com.drateza.coreui.extensions.hasMasterProduct
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.isAvailable
import com.drateza.coreui.extensions.isPreOrderable
import com.drateza.coreui.extensions.isSoldInStore
import com.drateza.coreui.extensions.isSoldOnline
import com.drateza.coreui.extensions.show
import com.drateza.coreui.extensions.showDebugInformation
import com.drateza.coreui.imageprocessing.clearImage
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.utils.ImageUtils
import com.drateza.middleware.models.response.product.Product
import timber.log.Timber

/**
 * The lifecycleOwner is used only to scope the wishlist observer, so the observer stops when that
 * owner is destroyed rather than when this holder is recycled.
 */
open class ProductCellViewHolder(
        view: View,
        lifecycleOwner: LifecycleOwner,
        protected val productActionListener: ProductActionListener? = null,
        private val wishListProductIds: LiveData<List<String?>>? = null,
        private val priceMapper: PriceMapper
) : ProductAdapterViewHolder(view) {

    /**
     * The [ProductSection] this ViewHolder is currently bound to.
     */
    var productSection: ProductSection? = null
        /**
         * Only `bind` assigns this, so outside code can read the current section but not replace
         * it.
         */
        private set

    /**
     * The [Product] this ViewHolder is currently bound to.
     */
    protected lateinit var product: Product

    private val ivProduct: ImageView = view.findViewById(R.id.iv_product)
    private val ivPromotionBadge: ImageView = view.findViewById(R.id.iv_promotion_badge)
    private val tvProductTitle: TextView = view.findViewById(R.id.tv_product_name)
    protected val tvProductPrice: TextView = view.findViewById(R.id.tv_product_price)
    private val badgeClubPrice: View = view.findViewById(R.id.badge_club_price)
    private val badgeClubPriceText: TextView = badgeClubPrice.findViewById(R.id.badge_text)
    protected val tvProductSavings: TextView = view.findViewById(R.id.tv_product_savings)
    protected val productBadge: ProductBadgeView = view.findViewById(R.id.product_badge)
    private val statusImageOverlayBadge: TextView = view.findViewById(R.id.status_image_overlay_badge)
    /**
     * The views from here down to the rating views are nullable because `findViewById` returns
     * null when the inflated layout lacks that id, and every use goes through `?.`.
     */
    private val vendorName: TextView? = view.findViewById(R.id.vendor_name)
    private val ratingContainer: View? = view.findViewById(R.id.rating_container)
    private val ratingBar: RatingBar? = view.findViewById(R.id.rating_star)
    private val reviewCount: TextView? = view.findViewById(R.id.review_count)
    private val wishListHeart: WishlistHeart = view.findViewById(R.id.wishlist_heart_icon)

    // Width and height of image to be loaded from server.
    private val itemWidthPx = view.resources.getDimensionPixelSize(R.dimen.products_list_image_width)
    /**
     * The same pixel size is passed to both the product image load and the association badge image
     * load in `bind`.
     */
    private val itemHeightPx = view.resources.getDimensionPixelSize(R.dimen.products_list_image_height)
    private val debugModeCt = itemView.findViewById<FrameLayout>(R.id.debug_mode_ct)

    init {
        wishListProductIds?.observe(lifecycleOwner, Observer {
            // LiveData can deliver its value as soon as the owner is active, which may happen
            // before the first `bind`. Reading the lateinit `product` then would throw, so such
            // emissions are skipped and `bind` applies the current list itself.
            if (::product.isInitialized) {
                setupWishlistHeart(product, it)
                Timber.d("Wishlist changed Product View Holder.")
            }
        })
    }

    /**
     * Binds this ViewHolder to a product.
     *
     * @param productSection The [ProductSection] to display.
     */
    open fun bind(productSection: ProductSection) {
        this.productSection = productSection
        product = productSection.product
        itemView.contentDescription = "product_" + product.productId
        // The click lambda captures this call's productSection, and it is replaced on every bind,
        // so a recycled holder reports the product it now shows.
        itemView.setOnClickListener { productActionListener?.onProductSelect(itemView.context, productSection) }

        // Product Image
        val thumbnailUrl = ImageUtils.toThumbnailUrl(product.singleImage.orEmpty(), product.isMarketPlace)
        // When the URL is empty, the image is cleared so that a recycled cell does not keep
        // showing the previous product's picture.
        if (thumbnailUrl.isNotEmpty()) {
            ivProduct.loadImageFromUrl(thumbnailUrl,
                    itemWidthPx,
                    itemHeightPx)
        } else {
            ivProduct.clearImage()
        }

        // Product Name
        tvProductTitle.text = product.productName

        // Product Prices
        PriceViewHolderHelper.setProductListPrice(
                context = itemView.context,
                priceMapper = priceMapper,
                info = product.priceInfo,
                priceTextView = tvProductPrice,
                clubBadgeView = badgeClubPrice,
                clubBadgeTextView = badgeClubPriceText,
                savingTextView = tvProductSavings,
                forceSinglePrice = false,
                showNowCheaper = productSection.nowCheaperOldPrice != null,
                comparePrice = productSection.nowCheaperOldPrice?.price,
                compareQuantity = productSection.nowCheaperOldPriceLastViewedDate
        )

        // Product Badge
        productBadge.setBadge(product.productBadge, full = false)

        // Promotion Badge (association badge image)
        val promotionBadgeUrl = product.associationBadge?.imageUrl
        // Any non-null association image URL is loaded here, but `setPromotionBadge` runs later in
        // `bind` and sets the final visibility from the badge kind.
        if (promotionBadgeUrl != null) {
            ivPromotionBadge.visibility = View.VISIBLE
            ivPromotionBadge.loadImageFromUrl(
                    promotionBadgeUrl,
                    itemWidthPx,
                    itemHeightPx
            )
        } else {
            ivPromotionBadge.clearImage()
        }

        // Vendor Name
        val vendorNameString = product.vendorName
        // A null or empty vendor name hides the view, so no blank line is reserved.
        if (vendorNameString.isNullOrEmpty()) {
            vendorName?.hide()
        } else {
            vendorName?.text = vendorNameString
            vendorName?.show()
        }

        // These run after the price and badge setup above; `setPromotionBadge` overrides the
        // promotion image state set earlier in this method.
        setSoldOutStatus(product = product)
        setPromotionBadge(product)
        setRatingsAndReviews(product)
        // The observer only reacts to later changes, so the list value at bind time is read
        // directly here.
        setupWishlistHeart(product, wishListProductIds?.value)
        debugModeCt.showDebugInformation(product.debugInformation)
    }

    private fun setupWishlistHeart(product: Product, wishListProductIds: List<String?>?) {
        // `== true` treats a null list as not liked, and the same happens when no LiveData was
        // supplied.
        wishListHeart.setLiked(wishListProductIds?.contains(product.productId) == true)

        // When the listener is null or reports the wishlist as disabled, the click is swallowed
        // and the heart does not toggle.
        wishListHeart.setOnClickListener { view ->
            if (productActionListener?.isWishlistEnabled() != true) {
                return@setOnClickListener
            }
            (view as? WishlistHeart)?.onClick(view)
        }
        // Both callbacks use this method's `product` parameter. They are re-registered on every
        // bind and every wishlist emission, so they follow the bound product.
        wishListHeart.setOnLikeListener(object : WishlistHeartListener {
            override fun addToWishlist(wishlistHeart: WishlistHeart) {
                productActionListener?.onAddToWishlist(product)
            }

            override fun removeFromWishlist(wishlistHeart: WishlistHeart) {
                productActionListener?.onRemoveFromWishlist(product)
            }
        })
    }

    private fun setRatingsAndReviews(product: Product) {
        // With no rating the bar becomes GONE rather than showing zero stars.
        ratingBar?.let {
            val rating = product.rating

            if (rating != null) {
                with(it) {
                    this.rating = rating.toFloat()
                    visibility = View.VISIBLE
                }
            } else {
                it.visibility = View.GONE
            }
        }

        reviewCount?.let {
            val totalReviewCount = product.reviewCount

            if (totalReviewCount != null) {
                with(it) {
                    // `toInt()` drops any fraction, so a count of 12 is shown as "(12)".
                    text = String.format("(%s)", totalReviewCount.toInt())
                    visibility = View.VISIBLE
                }
            } else {
                it.visibility = View.GONE
            }
        }
        // The container is made visible even when both the bar and the count were hidden above.
        ratingContainer?.visibility = View.VISIBLE
    }

    /**
     * Shows the association badge image for the product if it is an image badge
     */
    private fun setPromotionBadge(product: Product) {
        // Only kind "I" shows the image; any other kind, or no association badge at all, hides the
        // view.
        if (product.associationBadge?.badgeKind == "I") {   // Image Badge
            ivPromotionBadge.loadImageFromUrl(product.associationBadge?.imageUrl)
            ivPromotionBadge.visibility = View.VISIBLE
        } else {
            ivPromotionBadge.visibility = View.GONE
        }
    }

    private fun setSoldOutStatus(product: Product) {
        val shouldShowSoldOutStatus = shouldShowSoldOutStatus(product = product)
        // Order matters here: the in-store case is checked first, so a product matching both it
        // and sold-online gets "find in store" at full opacity instead of the dimmed "sold out".
        when {
            shouldShowSoldOutStatus && product.isSoldInStore() -> {
                applyAvailabilityOpacity()
                statusImageOverlayBadge.text = itemView.context.getString(R.string.find_in_store)
                statusImageOverlayBadge.visibility = View.VISIBLE
            }
            shouldShowSoldOutStatus && product.isSoldOnline() -> {
                applyAvailabilityOpacity(isAvailable = false)
                statusImageOverlayBadge.text = itemView.context.getString(R.string.sold_out)
                statusImageOverlayBadge.visibility = View.VISIBLE
            }
            else -> {
                applyAvailabilityOpacity()
                statusImageOverlayBadge.visibility = View.GONE
            }
        }
    }

    /**
     * This function will return false if enabled in any of the below condition's
     * (1)Product is Available,(2) Product is Preordable, (3)Product has Master Product field,
     * (4) Product is Product Set, (5) Product has specific product badge.
     */
    private fun shouldShowSoldOutStatus(product: Product): Boolean {
        // If any one of these holds, no overlay is shown. For example, an unavailable product that
        // is pre-orderable returns false. A product badge of type 6 also suppresses the overlay.
        return if (product.isAvailable() || product.isPreOrderable() || product.hasMasterProduct() || product.productSet
                || product.productBadge?.getType() == 6) {
            false
        } else {
            true
        }
    }

    private fun applyAvailabilityOpacity(isAvailable: Boolean = true) {
        // Only the sold-out branch passes false, which dims the title, price, image and savings to
        // half opacity. Every other path restores them to 1, so recycled cells do not stay dimmed.
        val valueToSet = if (isAvailable) 1f else .5f
        tvProductTitle.alpha = valueToSet
        tvProductPrice.alpha = valueToSet
        ivProduct.alpha = valueToSet
        tvProductSavings.alpha = valueToSet
    }

}
