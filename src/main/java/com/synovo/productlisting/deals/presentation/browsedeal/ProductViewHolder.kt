/*
 * Binds one product from a deal listing into a list cell: image, title, price, badges, sold-out
 * overlay, wishlist heart, vendor name and a line of store availability. bind is the entry point
 * and stores the product in a field, which the wishlist LiveData observer registered in init and
 * the heart's click gate both read later, so neither acts before the first bind. Wishlist taps go
 * through canToggleWishlist, which may show a login prompt, show a master-product prompt, or
 * remove the item itself before the heart can animate. Store availability flows from ItemGist
 * branches into setStoreAvailability, which groups branches by status code and picks one of three
 * renderers. Each renderer builds a spannable string whose first character is replaced by a tick
 * image, naming branches through getBranchName and adding a "more stores" suffix through
 * buildLongTextWithMore.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import android.text.SpannableStringBuilder
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData

import com.drateza.coreui.R as coreUiR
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
import com.drateza.coreui.imageprocessing.clearImage
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.drateza.coreui.products.PriceViewHolderHelper
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.utils.ImageUtils
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.StockAvailability
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.product.Product
import com.synovo.productlisting.R
import com.synovo.productlisting.deals.BrowseDealActionSelectListener
import com.synovo.productlisting.deals.WishListActionListener

import timber.log.Timber

/**
 * Open so subclasses can extend bind; the price and savings views are protected for the same
 * reason. wishListProductsIds and stores may be null, in which case wishlist checks report false
 * and branch names resolve to an empty name.
 */
internal open class ProductViewHolder(
    view: View,
    protected val browseDealActionSelectListener: BrowseDealActionSelectListener,
    protected val wishListActionListener: WishListActionListener,
    lifecycleOwner: LifecycleOwner,
    private val wishListProductsIds: LiveData<List<String>>?,
    private val stores: List<StoreLocation>?,
    private val priceMapper: PriceMapper
) : BrowseDealAdapterViewHolder(view) {

    private val ivProduct: ImageView = view.findViewById(R.id.iv_product)
    private val ivPromotionBadge: ImageView = view.findViewById(R.id.iv_promotion_badge)
    private val tvProductTitle: TextView = view.findViewById(R.id.tv_product_name)
    protected val tvProductPrice: TextView = view.findViewById(R.id.tv_product_price)
    private val badgeClubPrice: View = view.findViewById(R.id.badge_club_price)
    /**
     * Looked up inside badgeClubPrice rather than the root view, so it is the text child of that
     * badge layout.
     */
    private val badgeClubPriceText: TextView = badgeClubPrice.findViewById(R.id.badge_text)
    protected val tvProductSavings: TextView = view.findViewById(R.id.tv_product_savings)
    private val productBadge: ProductBadgeView = view.findViewById(R.id.product_badge)
    private val statusImageOverlayBadge: AppCompatTextView = view.findViewById(R.id.status_image_overlay_badge)
    private val wishlistHeartIcon: WishlistHeart = view.findViewById(R.id.wishlist_heart_icon)
    private val storeAvailability: TextView = view.findViewById(R.id.tv_product_availability)
    private val vendorName: TextView = view.findViewById(R.id.vendor_name)
    /**
     * The same pixel size is passed to the image loader for both the product image and the
     * promotion badge image.
     */
    private val itemWidthPx = view.resources.getDimensionPixelSize(R.dimen.products_list_image_width)
    private val itemHeightPx = view.resources.getDimensionPixelSize(R.dimen.products_list_image_height)
    /**
     * Null until the first bind; the wishlist observer and canToggleWishlist do nothing useful
     * while it is null.
     */
    private var product: Product? = null
    /**
     * When null, the overflow check in the availability renderers is skipped and the shorter text
     * is always used.
     */
    private var spanCount: Int? = null

    init {
        // Each time the wishlist id list changes, the heart is re-synced for whichever product is
        // bound at that moment, so removals made elsewhere also update this cell.
        wishListProductsIds?.observe(lifecycleOwner) { productIds ->
            product?.let {
                setupWishlistHeart(it, productIds)
                Timber.d("Wishlist changed Product View Holder.")
            }
        }
    }

    /**
     * Every visible part is set or reset on each call, because one holder can be bound to several
     * products in turn and must not keep state from the previous one.
     */
    open fun bind(product: Product) {
        this.product = product
        itemView.setOnClickListener {
            // adapterPosition is read when the click happens, not when bind runs, so it reflects
            // the holder's current position.
            browseDealActionSelectListener.onProductSelect(itemView.context, product, adapterPosition)
        }
        itemView.setTag(product)
        // A missing image is passed on as an empty string so toThumbnailUrl always receives a
        // non-null value.
        val singleImage = product.singleImage ?: ""
        val thumbnailUrl = ImageUtils.toThumbnailUrl(singleImage, product.isMarketPlace)
        ivProduct.loadImageFromUrl(thumbnailUrl, width = itemWidthPx, height = itemHeightPx)
        tvProductTitle.text = product.productName
        PriceViewHolderHelper.setProductListPrice(
            itemView.context,
            priceMapper,
            product.priceInfo,
            tvProductPrice,
            badgeClubPrice,
            badgeClubPriceText,
            tvProductSavings
        )
        productBadge.setBadge(product.productBadge, false)
        // With an association badge URL the badge view is made visible and loaded; otherwise its
        // image is cleared so a badge from an earlier product does not remain.
        product.associationBadge?.imageUrl?.let {
            ivPromotionBadge.visibility = View.VISIBLE
            ivPromotionBadge.loadImageFromUrl(it, width = itemWidthPx, height = itemHeightPx)
        } ?: run {
            ivPromotionBadge.clearImage()
        }

        // The order of the when branches matters: a product sold in store is checked first, keeps
        // full opacity and shows "find in store", while one sold only online is dimmed to half
        // opacity and marked sold out.
        val updateStatusBadge = shouldShowSoldOutStatus(product)
        when {
            updateStatusBadge && product.isSoldInStore() -> {
                applyAvailabilityOpacity()
                statusImageOverlayBadge.setText(R.string.find_in_store)
                statusImageOverlayBadge.visibility = View.VISIBLE
            }
            updateStatusBadge && product.isSoldOnline() -> {
                applyAvailabilityOpacity(isAvailable = false)
                statusImageOverlayBadge.setText(R.string.sold_out)
                statusImageOverlayBadge.visibility = View.VISIBLE
            }
            else -> {
                // Resets opacity and hides the overlay so a dimmed or labelled state from a
                // previous bind is undone.
                applyAvailabilityOpacity()
                statusImageOverlayBadge.visibility = View.GONE
            }
        }
        // The click is gated: only when canToggleWishlist returns true is the tap forwarded to the
        // heart's own onClick, which then calls the like listener below.
        wishlistHeartIcon.setOnClickListener { view ->
            if (canToggleWishlist()) {
                (view as? WishlistHeart)?.onClick(view)
            }
        }
        wishlistHeartIcon.setOnLikeListener(object : WishlistHeartListener {
            override fun addToWishlist(wishlistHeart: WishlistHeart) {
                wishListActionListener.addToWishList(product)
            }

            override fun removeFromWishlist(wishlistHeart: WishlistHeart) {
                wishListActionListener.removeFromWishList(product)
            }
        })
        // The heart shows as liked only when the user is logged in and the product id is in the
        // current wishlist value; a null LiveData value counts as not liked.
        val isProductInWishList = browseDealActionSelectListener.isLoggedIn(itemView.context) &&
                isInWishList(product.productId)

        wishlistHeartIcon.setLiked(isProductInWishList)

        // Hides the availability line when the gist has no branch list.
        displayStoreAvailability(ItemGist.fromProduct(product))

        // Null and empty vendor names both hide the vendor view.
        if (product.vendorName.isNullOrEmpty()) {
            vendorName.hide()
        } else {
            vendorName.text = product.vendorName
            vendorName.show()
        }
    }

    /**
     * Returns true only for a logged-in user, a product that is not a master product, and an item
     * not yet in the wishlist. Removal is handled here directly and returns false, so the heart
     * never animates on removal; the LiveData observer later un-likes it.
     */
    private fun canToggleWishlist(): Boolean {
        product?.let { product ->
            if (!browseDealActionSelectListener.isLoggedIn(itemView.context)) {
                browseDealActionSelectListener.showLoginPrompt(itemView.context, product)
                return false
            }
            if (product.isMasterProduct) {
                browseDealActionSelectListener.showMasterProductPrompt(itemView.context, product)
                return false
            }
            if (isInWishList(product.productId)) {
                wishListActionListener.removeFromWishList(product)
                return false
            }
            return true
        }
        return false
    }

    private fun isInWishList(productId: String): Boolean {
        // Comparing with true makes a null LiveData or a null value count as "not in wishlist".
        return wishListProductsIds?.value?.contains(productId) == true
    }

    /**
     * Same listeners as in bind, but with liked state taken from the list the observer just
     * received rather than from the LiveData value.
     */
    private fun setupWishlistHeart(product: Product, productIds: List<String>?) {
        wishlistHeartIcon.setLiked(productIds?.contains(product.productId) ?: false)
        wishlistHeartIcon.setOnClickListener { view ->
            if (canToggleWishlist()) {
                (view as? WishlistHeart)?.onClick(view)
            }
        }
        wishlistHeartIcon.setOnLikeListener(object : WishlistHeartListener {
            override fun addToWishlist(wishlistHeart: WishlistHeart) {
                wishListActionListener.addToWishList(product)
            }

            override fun removeFromWishlist(wishlistHeart: WishlistHeart) {
                wishListActionListener.removeFromWishList(product)
            }
        })
    }

    /**
     * True only when none of the conditions hold: not available, not pre-orderable, no master
     * product, not a product set, and the badge-type check does not match.
     */
    private fun shouldShowSoldOutStatus(product: Product): Boolean {
        return !(
            product.isAvailable() || product.isPreOrderable() || product.hasMasterProduct() ||
                product.productSet || product.productBadge?.getType() == 6
            )
    }

    private fun applyAvailabilityOpacity(isAvailable: Boolean = true) {
        // Half opacity for unavailable items; the default keeps everything fully opaque so calls
        // without an argument reset a dimmed cell.
        val alpha = if (isAvailable) 1.0f else 0.5f
        tvProductTitle.alpha = alpha
        tvProductPrice.alpha = alpha
        ivProduct.alpha = alpha
        tvProductSavings.alpha = alpha
    }

    private fun displayStoreAvailability(itemGist: ItemGist?) {
        val branches = itemGist?.branches
        if (branches != null) {
            storeAvailability?.show()
            setStoreAvailability(branches)
        } else {
            storeAvailability?.hide()
        }
    }

    private fun setStoreAvailability(branches: List<StockAvailability>) {
        // Sorting by the status string puts "A" entries before "L" entries, so the combined list
        // keeps the "A" branches first. Example: [L b1, A b2, A b3] sorts to [A b2, A b3, L b1],
        // giving combined [b2, b3, b1], "A" [b2, b3] and "L" [b1].
        val sortedStores = branches.sortedBy { it.availability }
        val (availableAndInLimitedStores, availableStores, limitedStores) = Triple(
            sortedStores.filter { it.availability == "A" || it.availability == "L" },
            sortedStores.filter { it.availability == "A" },
            sortedStores.filter { it.availability == "L" }
        )

        when {
            // Branches with any other status are ignored; if none are "A" or "L" the line is
            // hidden.
            availableAndInLimitedStores.isEmpty() -> {
                storeAvailability?.hide()
            }
            // Only "A" branches get the green tick with their own names; a mix of "A" and "L" gets
            // the green tick over the combined list; only "L" branches get the orange tick.
            availableStores.isNotEmpty() && limitedStores.isEmpty() -> {
                displayGreenTick(availableStores)
            }
            availableStores.isNotEmpty() && limitedStores.isNotEmpty() -> {
                displayGreenTickWhenMixedStores(availableAndInLimitedStores)
            }
            availableStores.isEmpty() && limitedStores.isNotEmpty() -> {
                displayOrangeTick(limitedStores)
            }
            else -> {
                storeAvailability?.hide()
            }
        }
    }

    /**
     * Called only with a non-empty list, so first() is safe here.
     */
    private fun displayGreenTick(stores: List<StockAvailability>) {
        val tickImage = ImageSpan(itemView.context, coreUiR.drawable.ic_tick_green, 0)
        when {
            stores.count() < 2 -> {
                stores.first().branchId.let { branchId ->
                    val storeName = getBranchName(branchId)
                    // The leading space is a placeholder that the ImageSpan covers, so the tick
                    // sits before the branch name.
                    val freeInStoreText = " ".plus(storeName)
                    SpannableStringBuilder(freeInStoreText).also {
                        it.setSpan(tickImage, 0, 1, 0)
                        storeAvailability?.text = it
                    }
                }
            }
            stores.count() == 2 -> {
                // For two branches only the first name is shown after the tick; if that text is
                // judged too long for the column, the text switches to tick plus a "more stores"
                // message counting both branches.
                SpannableStringBuilder(" ").also { stringBuilder ->
                    stores.take(1).map { getBranchName(it.branchId) }
                        .joinTo(stringBuilder).also {
                            it.setSpan(tickImage, 0, 1, 0)
                            spanCount?.let { spans ->
                                if (storeAvailability?.isTooLong(spans, it.toString()) == true) {
                                    buildLongTextWithMore(stores, 0, tickImage).also { longText ->
                                        storeAvailability?.text = longText
                                    }
                                } else {
                                    storeAvailability?.text = stringBuilder
                                }
                            } ?: run {
                                storeAvailability?.text = stringBuilder
                            }
                        }
                }
            }
            stores.count() > 2 -> {
                // Three or more branches: tick, first branch name and a message counting the rest.
                // Example with 5 branches: " Name1 " followed by the message formatted with "4";
                // if too long it falls back to no names and a count of "5".
                buildLongTextWithMore(stores, 1, tickImage).also { stringBuilder ->
                    spanCount?.let { spans ->
                        if (storeAvailability?.isTooLong(spans, stringBuilder.toString()) == true) {
                            buildLongTextWithMore(stores, 0, tickImage).also { longText ->
                                storeAvailability?.text = longText
                            }
                        } else {
                            storeAvailability?.text = stringBuilder
                        }
                    } ?: run {
                        storeAvailability?.text = stringBuilder
                    }
                }
            }
        }
    }

    /**
     * Receives the combined "A" and "L" list, with "A" branches first from the earlier sort, so
     * the one name shown is a branch with status "A".
     */
    private fun displayGreenTickWhenMixedStores(stores: List<StockAvailability>) {
        val tickImage = ImageSpan(itemView.context, coreUiR.drawable.ic_tick_green, 0)
        when {
            stores.count() < 2 -> {
                SpannableStringBuilder(" ").also { stringBuilder ->
                    stores.take(1).map { getBranchName(it.branchId) }
                        .joinTo(stringBuilder).also {
                            it.setSpan(tickImage, 0, 1, 0)
                            spanCount?.let { spans ->
                                if (storeAvailability?.isTooLong(spans, it.toString()) == true &&
                                    stores.count() == 1
                                ) {
                                    buildLongTextWithMore(stores, 0, tickImage).also { longText ->
                                        storeAvailability?.text = longText
                                    }
                                } else {
                                    storeAvailability?.text = stringBuilder
                                }
                            } ?: run {
                                storeAvailability?.text = stringBuilder
                            }
                        }
                }
            }
            // Two or more branches go straight to name plus "more stores", unlike
            // displayGreenTick, which shows a bare name for exactly two.
            stores.count() >= 2 -> {
                buildLongTextWithMore(stores, 1, tickImage).also { stringBuilder ->
                    spanCount?.let { spans ->
                        if (storeAvailability?.isTooLong(spans, stringBuilder.toString()) == true) {
                            buildLongTextWithMore(stores, 0, tickImage).also { longText ->
                                storeAvailability?.text = longText
                            }
                        } else {
                            storeAvailability?.text = stringBuilder
                        }
                    } ?: kotlin.run {
                        storeAvailability?.text = stringBuilder
                    }
                }
            }
        }
    }

    /**
     * Same layout rules as displayGreenTick but with the orange tick drawable, for lists holding
     * only "L" branches.
     */
    private fun displayOrangeTick(stores: List<StockAvailability>) {
        val tickImage = ImageSpan(itemView.context, coreUiR.drawable.ic_tick_orange, 0)
        when {
            stores.count() < 2 -> {
                stores.first().branchId.let { branchId ->
                    val storeName = getBranchName(branchId)
                    val freeInStoreText = " ".plus(storeName)
                    SpannableStringBuilder(freeInStoreText).also {
                        it.setSpan(tickImage, 0, 1, 0)
                        storeAvailability?.text = it
                    }
                }
            }
            stores.count() == 2 -> {
                SpannableStringBuilder(" ").also { stringBuilder ->
                    stores.take(1).map { getBranchName(it.branchId) }
                        .joinTo(stringBuilder).also {
                            it.setSpan(tickImage, 0, 1, 0)
                            spanCount?.let { spans ->
                                if (storeAvailability?.isTooLong(spans, it.toString()) == true) {
                                    buildLongTextWithMore(stores, 0, tickImage).also { longText ->
                                        storeAvailability?.text = longText
                                    }
                                } else {
                                    storeAvailability?.text = stringBuilder
                                }
                            } ?: run {
                                storeAvailability?.text = stringBuilder
                            }
                        }
                }
            }
            stores.count() > 2 -> {
                buildLongTextWithMore(stores, 1, tickImage).also { stringBuilder ->
                    spanCount?.let { spans ->
                        if (storeAvailability?.isTooLong(spans, stringBuilder.toString()) == true) {
                            buildLongTextWithMore(stores, 0, tickImage).also { longText ->
                                storeAvailability?.text = longText
                            }
                        } else {
                            storeAvailability?.text = stringBuilder
                        }
                    } ?: kotlin.run {
                        storeAvailability?.text = stringBuilder
                    }
                }
            }
        }
    }

    private fun getBranchName(branchId: String?): CharSequence {
        // Matches by branchId against the stores passed into the constructor; a null stores list
        // or an unknown id yields an empty name, leaving only the tick and spacing.
        return stores?.find { it.branchId == branchId }?.let { branch ->
            branch.name
        } ?: ""
    }

    private fun buildLongTextWithMore(
        stores: List<StockAvailability>,
        count: Int,
        tickImage: ImageSpan
    ): SpannableStringBuilder {
        // The count in the message is the number of branches not named. Example: 4 branches with
        // count 1 gives "3"; with count 0 gives "4".
        val moreStoresText = itemView.context.getString(R.string.more_store_message, (stores.count() - count).toString())
        val stringBuilder = SpannableStringBuilder(" ").also {
            // joinTo uses its default separator, but only count names are taken, and count is 0 or
            // 1 in every call here, so no separator appears.
            stores.take(count).map { getBranchName(it.branchId) }.joinTo(it).append(" ")
        }.append(moreStoresText)
        // Span flags 0 with range 0 to 1 cover only the leading placeholder space, turning it into
        // the tick image.
        stringBuilder.setSpan(tickImage, 0, 1, 0)
        return stringBuilder
    }

    // Estimates whether the text overflows one grid column, using the width of a single character.
    private fun TextView?.isTooLong(
        spanCount: Int,
        stringBuilderStr: String
    ): Boolean {
        this?.let {
            // Column width is the full screen width divided by spanCount, and the limit is how
            // many "a" glyphs fit in it. Example: 1080 px over 2 columns is 540 px; if "a"
            // measures 20 px the limit is 27, so a 27-character string counts as too long.
            val totalWidth = itemView.resources.displayMetrics.widthPixels / spanCount
            val avgWidth = it.paint.measureText("a", 0, 1)
            return stringBuilderStr.length >= (totalWidth / avgWidth)
        }
        // Reached only when the receiver TextView is null.
        return false
    }
}
