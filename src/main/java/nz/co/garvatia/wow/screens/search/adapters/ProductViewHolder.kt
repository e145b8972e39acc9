/*
 * Binds one product summary into a RecyclerView row: title, thumbnail, badges, prices, rating,
 * sold-out overlay, debug text, wishlist heart, vendor name and a line naming stores that hold the
 * product. The init block wires click and wishlist handling once per holder. bind runs for each
 * item shown and stores the product in a field and as tags on the root view and the heart; the
 * listeners read those tags back later. Because holders are reused, bind sets visibility, text and
 * alpha in every branch instead of only when data exists. Store availability becomes spannable
 * text led by a tick image, either listing branch names or a shortened "more" form chosen by a
 * rough width estimate.
 */
package nz.co.garvatia.wow.screens.search.adapters

import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import android.widget.ImageView
import android.widget.RatingBar
import android.widget.TextView

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView

import com.drateza.coreui.customviews.heartanimation.WishlistHeart
import com.drateza.coreui.customviews.heartanimation.WishlistHeartListener
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.drateza.coreui.products.PriceViewHolderHelper
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.utils.ImageUtils
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.ProductSet
import com.drateza.middleware.models.domain.StockAvailability
import com.drateza.middleware.models.domain.StoreLocation

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.badgeview.ProductBadgeView
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.screens.products.ProductDetailParams
import nz.co.garvatia.wow.shared.ICallbacks

import timber.log.Timber

/**
 * Abstract base for product rows; subclasses call bind. A non-null spanCount turns on the width
 * check that shortens store lists, stores maps branch ids to display names, and wishListProducts
 * holds the product ids whose heart is shown as liked.
 */
abstract class ProductViewHolder(
    view: View,
    val callbacks: ICallbacks,
    productListName: String? = null,
    private val showVariantInfo: Boolean = false,
    val analyticsListName: String? = null,
    private val ratingsAndReviewsEnabled: Boolean,
    lifecycleOwner: LifecycleOwner,
    private val wishListProducts: LiveData<List<String>>? = null,
    private val stores: List<StoreLocation>? = null,
    private val spanCount: Int? = null,
    private val debugModeEnabled: Boolean,
    private val priceMapper: PriceMapper,
    private val isFromSearchBrowse: Boolean = false
) : RecyclerView.ViewHolder(view) {

    /**
     * Carries the bound item as its tag and the index under R.id.POSITION; the click listener
     * reads these tags, not the product field.
     */
    private val root = view.findViewById<View>(R.id.product_item_container)
    protected val mPrice: TextView = view.findViewById<TextView>(R.id.price)
    private val badgeClubPrice: View = view.findViewById(R.id.badge_club_price)
    private val badgeClubPriceText: TextView = badgeClubPrice.findViewById(R.id.badge_text)
    protected val mSave: TextView? = view.findViewById<TextView>(R.id.save)
    private val mImage: ImageView = view.findViewById<ImageView>(R.id.image_product)
    private val title: TextView = view.findViewById<TextView>(R.id.title)
    private val mProductOptions: TextView? = view.findViewById<TextView>(R.id.product_options)
    /**
     * Width and height passed to the image loader for every thumbnail.
     */
    private val itemWidthPx = view.resources.getDimensionPixelSize(R.dimen.products_list_image_width)
    private val itemHeightPx = view.resources.getDimensionPixelSize(R.dimen.products_list_image_height)
    private val verticalSeparator: View = view.findViewById(R.id.vertical_separator)
    private val mBadgeNowCheaperView = view.findViewById<View>(R.id.badge_now_cheaper_view)
    private val mBadgeView = view.findViewById<ProductBadgeView>(R.id.badge_view)
    private val mSdvPromotionBadge = view.findViewById<ImageView>(R.id.sdv_promotion_badge)
    private val mBadgeImageOverlayStatus: TextView? = view.findViewById(R.id.badge_product_overlay_status_view)
    private val mRatingContainer = view.findViewById<View>(R.id.rating_container)
    private val mRatingBar: RatingBar? = view.findViewById(R.id.rating_star)
    private val mReviewCount: TextView? = view.findViewById(R.id.review_count)
    private val storeAvailability: TextView? = view.findViewById(R.id.store_availability)
    private val vendorName: TextView? = view.findViewById<TextView>(R.id.vendor_name)
    protected val mLikeButton: WishlistHeart? = view.findViewById(R.id.heart_button)
    private val debugInformationOverlay = view.findViewById<TextView>(R.id.tv_debug_information_overlay)

    /**
     * The item from the latest bind, read by the wishlist observer so a LiveData change refreshes
     * the product this row shows now.
     */
    private var product: ItemGist? = null
    private var productIndex: Int? = null

    init {
        // Reads the product and index from the tags set in bind, so a row bound to null does
        // nothing on click. A ProductSet opens the set screen; any other item opens details with
        // productListName as gaPrefix.
        root.setOnClickListener { v: View ->
            val product: ItemGist? = v.tag as? ItemGist?
            val index: Int? = v.getTag(R.id.POSITION) as? Int

            if (product is ProductSet) {
                callbacks.openProductSet(product, index, analyticsListName.orEmpty())
            } else {
                product?.let {
                    callbacks.openProductDetails(ProductDetailParams(
                        itemGist = it,
                        gaPrefix = productListName,
                        position = index,
                        analyticsListName = analyticsListName
                    ), isFromSearchBrowse)
                }
            }
        }
        // The click is forwarded to the heart's own onClick only when canToggleWishlist returns
        // true; otherwise that method has already shown a prompt and the click stops here.
        mLikeButton?.setOnClickListener { likeButton ->
            if (canToggleWishlist(likeButton)) {
                (likeButton as? WishlistHeart)?.onClick(likeButton)
            }
        }
        // Fired by the heart; the product comes from the heart's tag set in setupWishlistHeart.
        // Adding passes analyticsListName or an empty string, while removing passes it unchanged,
        // possibly null.
        mLikeButton?.setOnLikeListener(object : WishlistHeartListener {
            override fun addToWishlist(wishlistHeart: WishlistHeart) {
                val product: ItemGist? = wishlistHeart.tag as? ItemGist?
                product?.let { callbacks.addToWishlist(it, analyticsListName.orEmpty()) }
            }

            override fun removeFromWishlist(wishlistHeart: WishlistHeart) {
                val product: ItemGist? = wishlistHeart.tag as? ItemGist?
                product?.let { callbacks.removeFromWishlist(it, analyticsListName) }
            }
        })

        // Registered once per holder for the lifecycleOwner's lifetime; changes that arrive before
        // any product is bound are ignored.
        wishListProducts?.observe(lifecycleOwner) { likedProducts ->
            this.product?.let { product ->
                setupWishlistHeart(product, likedProducts)
                Timber.d("Wishlist changed Product View Holder.")
            }
        }
    }

    /**
     * Shorthand for subclasses that never show the vertical separator.
     */
    protected fun bind(product: ItemGist?, suppressBadgeText: Boolean, index: Int) {
        bind(product, false, suppressBadgeText, index)
    }

    /**
     * Sets the field and tags first, because the click, heart and observer paths all read the
     * product from them.
     */
    fun bind(product: ItemGist?, showSeparator: Boolean, suppressBadgeText: Boolean, index: Int) {
        // Set item view tag.
        this.product = product
        this.productIndex = index
        root.tag = product

        // Set position tag
        root.setTag(R.id.POSITION, index)

        // Generic product badge or "Now Cheaper" badge
        if (product?.wishlistShow == true) {
            // wishlistShow picks the "Now Cheaper" badge over the generic one; the same flag feeds
            // showNowCheaper in the price helper below.
            mBadgeNowCheaperView?.visibility = View.VISIBLE
            mBadgeView?.visibility = View.GONE
        } else {
            mBadgeNowCheaperView?.visibility = View.GONE
            // suppressBadgeText true means setBadge receives false for its text flag.
            mBadgeView?.setBadge(product?.productBadge, !suppressBadgeText)
        }

        // Set product's promotion badge if there is any
        setPromotionBadgeIfThereIsAny(product)

        // Set the title
        title.text = product?.productName

        // Set the image
        val imageUrl = product?.singleImage.orEmpty()
        // A null product counts as not marketplace and yields a thumbnail URL built from an empty
        // string.
        val convertedImageUrl = ImageUtils.toThumbnailUrl(imageUrl, product?.isMarketPlace ?: false)
        // The converted URL is written back onto the model, so the item records the URL the row
        // actually loaded.
        product?.visibleImageUrl = convertedImageUrl

        // The URL is passed through Uri.parse and back to a string before loading, at the row's
        // fixed pixel size.
        mImage.loadImageFromUrl(Uri.parse(convertedImageUrl).toString(), itemWidthPx, itemHeightPx)

        // Set accessibility
        mImage.contentDescription = product?.productName

        // showVariantInfo also sets forceSinglePrice in the price call below; an empty options
        // text hides the view.
        if (showVariantInfo) {
            val productOp = TextFormatHelper.getInstance().getProductOptionsTextForCart(product)
            if (productOp.isEmpty()) {
                mProductOptions?.visibility = View.GONE
            } else {
                mProductOptions?.visibility = View.VISIBLE
                mProductOptions?.text = productOp
            }
        } else {
            mProductOptions?.visibility = View.GONE
        }
        // Display prices
        PriceViewHolderHelper.setProductListPrice(
            context = itemView.context, priceMapper = priceMapper,
            info = product?.priceInfo,
            mPrice, badgeClubPrice, badgeClubPriceText, mSave,
            forceSinglePrice = showVariantInfo,
            showNowCheaper = product?.wishlistShow ?: false,
            comparePrice = product?.nowCheaperLastViewedPriceInfo?.price,
            compareQuantity = product?.nowCheaperLastViewedTimeStamp
        )
        // Vertical separator.
        verticalSeparator.visibility = if (showSeparator) View.VISIBLE else View.INVISIBLE

        // When enabled, the container is shown even if both the stars and the count below end up
        // hidden; when disabled, the whole container is hidden.
        if (ratingsAndReviewsEnabled) {
            // Display rating if it is available.
            mRatingBar?.apply {
                product?.rating?.let {
                    rating = it.toFloat()
                    visibility = View.VISIBLE
                } ?: run { visibility = View.GONE }
            }

            // Display review counts.
            mReviewCount?.apply {
                product?.reviewCount?.let {
                    // A review count of 12 is shown as "(12)".
                    text = "(${it.toInt()})"
                    visibility = View.VISIBLE
                } ?: run { visibility = View.GONE }
            }

            mRatingContainer?.visibility = View.VISIBLE
        } else {
            mRatingContainer?.visibility = View.GONE
        }


        //Display Sold-Out or Instore Only Message based on the All Branches Availability response.

        if (shouldShowSoldOutStatus(product) && product?.isSoldInStore() == true) {
            // The in-store case is tested first, so a product for which both isSoldInStore and
            // isSoldOnline are true gets find_in_store at full opacity.
            applyAvailabilityOpacity()
            mBadgeImageOverlayStatus?.apply {
                setText(R.string.find_in_store)
                visibility = View.VISIBLE
            }
        } else if (shouldShowSoldOutStatus(product) && product?.isSoldOnline() == true) {
            // Only the online-sold-out case dims the row, to half opacity, and shows sold_out over
            // the image.
            applyAvailabilityOpacity(false)
            mBadgeImageOverlayStatus?.apply {
                setText(R.string.sold_out)
                visibility = View.VISIBLE
            }

        } else {
            // Full opacity is restored here because a reused holder may still be dimmed from an
            // earlier item.
            applyAvailabilityOpacity()
            mBadgeImageOverlayStatus?.visibility = View.GONE
        }

        // A missing debug string shows as empty text while the overlay stays visible.
        if (debugModeEnabled) {
            debugInformationOverlay?.apply {
                text = product?.debugInformation ?: ""
                show()
            }
        } else {
            debugInformationOverlay?.apply {
                hide()
            }
        }

        // Heart button
        product?.let {
            // Uses the LiveData's current value; a null value leaves the heart unliked until the
            // observer delivers a list.
            setupWishlistHeart(it, wishListProducts?.value)
        }

        // Hook up store availability
        displayStoreAvailability(product)

        // Display vendorName
        val vendorText = product?.vendorName
        // Null or empty vendor names hide the view, so a recycled row never keeps an old vendor.
        if (vendorText.isNullOrEmpty()) {
            vendorName?.apply { hide() }
        } else {
            vendorName?.apply {
                this.text = vendorText
                show()
            }
        }
    }

    /**
     * Checks run in order: not logged in shows the login prompt, a master product shows its
     * prompt, and a liked product shows the removal confirmation when one is required. Each prompt
     * returns false so the heart does not toggle. It returns true only for a logged-in, non-master
     * product that is either not liked or needs no confirmation; a non-heart view or missing tag
     * gives false.
     */
    private fun canToggleWishlist(view: View?): Boolean {
        return when (view) {
            is WishlistHeart -> {
                val product: ItemGist? = view.tag as? ItemGist?
                if (product != null) {
                    if (!callbacks.isLoggedIn) {
                        callbacks.showLoginPrompt(
                            SignUpEventTriggerParamValue.ADD_TO_WISHLIST,
                            product
                        )
                        false
                    } else if (product.isMasterProduct) {
                        callbacks.showMasterProductPrompt(product)
                        false
                    } else if (product.isLiked && callbacks.wishlistRemovalConfirmationRequired) {
                        callbacks.showWishlistRemovalConfirmation(product)
                        false
                    } else {
                        true
                    }
                } else {
                    false
                }
            }
            else -> false
        }
    }


    /**
     * Configure wishlist heart icon
     */
    private fun setupWishlistHeart(gist: ItemGist, wishListProducts: List<String>?) {
        // The tag set here is what the like listener and canToggleWishlist read.
        mLikeButton?.tag = gist
        // With a list ["12", "34"], product id "34" is liked; a null list means not liked.
        val liked = wishListProducts?.contains(gist.productId) ?: false
        mLikeButton?.setLiked(liked)
    }

    /**
     * Null branches hide the view. An empty list shows it, and setStoreAvailability then hides it
     * again because nothing passes its filters.
     */
    private fun displayStoreAvailability(productGist: ItemGist?) {
        val availabilities = productGist?.branches
        availabilities?.let {
            storeAvailability?.show()
            setStoreAvailability(availabilities)
        } ?: storeAvailability?.hide()
    }


    private fun setStoreAvailability(stockAvailabilities: List<StockAvailability>) {
        // Sorting by the availability string puts "A" before "L", and filter keeps that order, so
        // in the mixed list the in-stock stores come first and are the ones named.
        val product = stockAvailabilities.sortedBy { it.availability }

        // Keep only "In Stock" and "Limited Availability" stores
        val inStoreAvailability =
            ArrayList<StockAvailability>(product.filter { it.availability == "A" || it.availability == "L" })

        val inStoreAvailabilityOnly = ArrayList<StockAvailability>(product.filter { it.availability == "A" })

        val inLimitedAvailabilityOnly = ArrayList<StockAvailability>(product.filter { it.availability == "L" })

        // The empty check runs first, so each branch below sees at least one "A" or "L" entry and
        // the tick methods never get an empty list.
        if (inStoreAvailability.isEmpty()) {
            // Unknown, all warehouses are out of stock, or the availability information is not available.
            storeAvailability?.hide()

        } else if (inStoreAvailabilityOnly.isNotEmpty() && inLimitedAvailabilityOnly.isEmpty()) {
            //Display green tick for “in stock” stores only (if at least one store is in stock).

            displayGreenTick(inStoreAvailabilityOnly)

        } else if (inStoreAvailabilityOnly.isNotEmpty() && inLimitedAvailabilityOnly.isNotEmpty()) {

            // Mixed mode - stores are either "In Stock" or "Limited Availability"
            displayGreenTickWhenMixedStores(inStoreAvailability)

        } else if (inStoreAvailabilityOnly.isEmpty() && inLimitedAvailabilityOnly.isNotEmpty()) {
            //Display orange tick for “limited availability” stores only (if item has no in stock and at least one store with limited availability)

            displayOrangeTick(inLimitedAvailabilityOnly)

        } else {
            storeAvailability?.hide()
        }
    }

    /**
     * Three cases: one store names it, two stores name both unless too long (then one name plus
     * "more"), and three or more name two plus "more", shortened to one name if still too long.
     */
    private fun displayGreenTick(inStoreAvailabilityOnly: List<StockAvailability>) {
        val greenStar =
            ImageSpan(itemView.context, R.drawable.ic_tick_green, DynamicDrawableSpan.ALIGN_BOTTOM)

        if (inStoreAvailabilityOnly.size < 2) {

            val branchId: String? = inStoreAvailabilityOnly.first().branchId
            val branchName = getBranchName(branchId)

            // The leading space is a placeholder; the span over index 0 to 1 draws the tick image
            // in its place.
            val spannableText = SpannableStringBuilder(" ").append(branchName)
            spannableText.setSpan(greenStar, 0, 1, 0)

            storeAvailability?.text = spannableText

        } else if (inStoreAvailabilityOnly.size == 2) {

            val spannableText = SpannableStringBuilder(" ").append(
                inStoreAvailabilityOnly
                    .take(2)
                    .map(
                        { previous -> getBranchName(previous.branchId) }).joinToString()
            )

            spannableText.setSpan(greenStar, 0, 1, 0)

            // With spanCount null, the long form is always kept.
            val showShortenedVersion =
                spanCount?.let {
                    storeAvailability != null && isTooLong(
                        spanCount, storeAvailability, spannableText.toString()
                    )
                } ?: false

            if (showShortenedVersion) {

                val shortenedText = buildLongTextWithMore(
                    listOfStores = inStoreAvailabilityOnly,
                    moreThanX = 1,
                    imageSpan = greenStar
                )
                storeAvailability?.text = shortenedText

            } else {

                storeAvailability?.text = spannableText
            }

        } else if (inStoreAvailabilityOnly.size > 2) {
            val text = buildLongTextWithMore(
                listOfStores = inStoreAvailabilityOnly,
                moreThanX = 2,
                imageSpan = greenStar
            )


            val showShortenedVersion =
                spanCount?.let {
                    storeAvailability != null && isTooLong(
                        spanCount, storeAvailability, text.toString()
                    )
                } ?: false

            if (showShortenedVersion) {
                val shortenedText = buildLongTextWithMore(
                    listOfStores = inStoreAvailabilityOnly,
                    moreThanX = 1,
                    imageSpan = greenStar
                )
                storeAvailability?.text = shortenedText
            } else {

                storeAvailability?.text = text
            }
        }
    }

    /**
     * A mixed list has at least one "A" and one "L", so it holds at least two entries and the
     * first branch always sees exactly two.
     */
    private fun displayGreenTickWhenMixedStores(inStoreAvailability: List<StockAvailability>) {
        val greenStar =
            ImageSpan(itemView.context, R.drawable.ic_tick_green, DynamicDrawableSpan.ALIGN_BOTTOM)
        if (inStoreAvailability.size < 3) {
            val spannableText = SpannableStringBuilder(" ").append(
                inStoreAvailability
                    .take(2)
                    .map(
                        { previous -> getBranchName(previous.branchId) }).joinToString()
            )

            spannableText.setSpan(greenStar, 0, 1, 0)

            val showShortenedVersion =
                spanCount?.let {
                    storeAvailability != null && isTooLong(
                        spanCount, storeAvailability, spannableText.toString()
                    )
                } ?: false

            if (showShortenedVersion && inStoreAvailability.size == 2) {

                val shortenedText = buildLongTextWithMore(
                    listOfStores = inStoreAvailability,
                    moreThanX = 1,
                    imageSpan = greenStar
                )
                storeAvailability?.text = shortenedText
            } else {
                storeAvailability?.text = spannableText
            }
        } else if (inStoreAvailability.size >= 3) {
            val text = buildLongTextWithMore(
                listOfStores = inStoreAvailability,
                moreThanX = 2,
                imageSpan = greenStar
            )


            val showShortenedVersion =
                spanCount?.let {
                    storeAvailability != null && isTooLong(
                        spanCount, storeAvailability, text.toString()
                    )
                } ?: false

            if (showShortenedVersion) {
                val shortenedText = buildLongTextWithMore(
                    listOfStores = inStoreAvailability,
                    moreThanX = 1,
                    imageSpan = greenStar
                )
                storeAvailability?.text = shortenedText

            } else {

                storeAvailability?.text = text
            }
        }
    }

    /**
     * Same layout as the green case, built from the limited-availability stores with the orange
     * tick.
     */
    private fun displayOrangeTick(inLimitedAvailabilityOnly: List<StockAvailability>) {
        val orangeStar =
            ImageSpan(itemView.context, R.drawable.ic_tick_orange, DynamicDrawableSpan.ALIGN_BOTTOM)
        if (inLimitedAvailabilityOnly.size < 2) {

            val branchId: String? = inLimitedAvailabilityOnly.first().branchId
            val branchName = getBranchName(branchId)

            val spannableText = SpannableStringBuilder(" ").append(branchName)
            spannableText.setSpan(orangeStar, 0, 1, 0)

            storeAvailability?.text = spannableText

            return

        } else if (inLimitedAvailabilityOnly.size == 2) {

            val spannableText = SpannableStringBuilder(" ").append(
                inLimitedAvailabilityOnly
                    .take(2)
                    .map(
                        { previous -> getBranchName(previous.branchId) }).joinToString()
            )

            spannableText.setSpan(orangeStar, 0, 1, 0)

            val showShortenedVersion =
                spanCount?.let {
                    storeAvailability != null && isTooLong(
                        spanCount, storeAvailability, spannableText.toString()
                    )
                } ?: false

            if (showShortenedVersion) {

                val shortenedText = buildLongTextWithMore(
                    listOfStores = inLimitedAvailabilityOnly,
                    moreThanX = 1,
                    imageSpan = orangeStar
                )

                storeAvailability?.text = shortenedText

            } else {
                storeAvailability?.text = spannableText
            }
            return

        } else if (inLimitedAvailabilityOnly.size > 2) {
            val text = buildLongTextWithMore(
                listOfStores = inLimitedAvailabilityOnly,
                moreThanX = 2,
                imageSpan = orangeStar
            )


            val showShortenedVersion =
                spanCount?.let {
                    storeAvailability != null && isTooLong(
                        spanCount, storeAvailability, text.toString()
                    )
                } ?: false

            if (showShortenedVersion) {

                val shortenedText = buildLongTextWithMore(
                    listOfStores = inLimitedAvailabilityOnly,
                    moreThanX = 1,
                    imageSpan = orangeStar
                )

                storeAvailability?.text = shortenedText
            } else {
                storeAvailability?.text = text
            }

        }
    }

    /**
     * Returns an empty name when stores is null or no store matches, so such a branch adds a blank
     * entry between commas.
     */
    private fun getBranchName(branchId: String?): CharSequence {
        return stores?.firstOrNull { it.branchId == branchId }?.name ?: ""
    }

    /**
     * For five stores and moreThanX 2, the result is a tick, the first two names joined with ", ",
     * a space, then more_store_message filled with "3". The caller must pass a list longer than
     * moreThanX for the count to be positive.
     */
    private fun buildLongTextWithMore(
        listOfStores: List<StockAvailability>,
        moreThanX: Int,
        imageSpan: ImageSpan
    ): SpannableStringBuilder {
        val andMore =
            itemView.context.getString(R.string.more_store_message, (listOfStores.size - moreThanX).toString())

        val shortenedText = SpannableStringBuilder(" ").append(
            listOfStores
                .take(moreThanX)
                .map(
                    { previous -> getBranchName(previous.branchId) }).joinToString()

        ).append(" ").append(andMore)

        shortenedText.setSpan(imageSpan, 0, 1, 0)

        return shortenedText
    }

    /**
     * Estimates how many characters fit, using the width of "a" as the average. For example, a
     * 1080 px screen with spanCount 2 gives 540 px; at 18 px per character that is 30, so text of
     * 30 or more characters, counting the leading space, is too long.
     */
    private fun isTooLong(spanCount: Int, storeAvailability: TextView, text: String): Boolean {
        val deviceWidthTo3rdOf = itemView.resources.displayMetrics.widthPixels / spanCount
        val estimatedTextWidth = storeAvailability.paint.measureText("a", 0, 1)
        val estimatedCharsNeededToTakeTheSpace = deviceWidthTo3rdOf / estimatedTextWidth
        return text.length >= estimatedCharsNeededToTakeTheSpace
    }

    /**
     * True only for a sold-out item that is not preorderable, is either not a variant or has
     * exactly one variant, is not a product set, and whose badge type is not 6. A null item gives
     * false.
     */
    private fun shouldShowSoldOutStatus(gist: ItemGist?): Boolean {
        gist?.let { item ->
            // if the product is online sold out then show Sold Out as the status, otherwise Instore only.
            return item.isSoldOut && !item.isPreorderable &&
                    (!item.hasMasterProduct ||
                            (item.hasMasterProduct && item.variants?.size == 1)) && (!item.productSet && item.productBadge?.getType() != 6)
        } ?: run {
            return false
        }
    }


    /**
     * The default of true restores full opacity; only an explicit false halves it.
     */
    private fun applyAvailabilityOpacity(available: Boolean = true) {
        val alpha = if (available) 1.0f else 0.5f
        title.alpha = alpha
        mProductOptions?.alpha = alpha
        mPrice.alpha = alpha
        mImage.alpha = alpha
        mSave?.alpha = alpha
    }

    /**
     * Only an association badge of kind "I" loads and shows its image; any other kind hides the
     * badge view.
     */
    private fun setPromotionBadgeIfThereIsAny(product: ItemGist?) {
        product ?: return

        if ("I" == product.associationBadge?.badgeKind) {
            mSdvPromotionBadge?.loadImageFromUrl(url = product.associationBadge?.imageUrl)
            mSdvPromotionBadge?.visibility = View.VISIBLE
        } else {
            mSdvPromotionBadge?.visibility = View.GONE
        }

    }
}
