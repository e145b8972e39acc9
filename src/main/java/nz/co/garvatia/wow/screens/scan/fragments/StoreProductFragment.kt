/*
 * Shows the result of an in-store product scan, taken from a ProductScanResponseContainer passed
 * in the fragment arguments. onCreate reads the container once; onViewCreated looks up all views
 * and then fills each section from the container's bolt record and, when present, its product
 * record. The price, promotions, description, barcode and button sections are filled
 * synchronously, while the branch name arrives later from an RxJava store-location query. Screen
 * views are tracked on every resume, and the order-online button opens product details in the
 * hosting activity.
 */
package nz.co.garvatia.wow.screens.scan.fragments

import androidx.fragment.app.Fragment
import android.content.Context
import android.graphics.Typeface
import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.WebSettings
import android.webkit.WebView
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.compose.ui.platform.ComposeView
import androidx.core.content.ContextCompat
import com.drateza.analytics.Analytics
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.utils.ImageUtils
import com.drateza.middleware.models.domain.ProductGist
import com.drateza.middleware.models.response.containers.Association
import com.drateza.middleware.models.response.containers.ProductScanResponseContainer
import com.synovo.common.utils.getFormattedDateForApp
import com.synovo.common.utils.getFormattedDateTimeExcludingMidnightTime
import dagger.hilt.android.AndroidEntryPoint
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.schedulers.Schedulers
import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.screens.products.ProductDetailParams
import nz.co.garvatia.wow.screens.products.ui.PriceLayout
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import nz.co.garvatia.wow.theme.TwlTheme
import nz.co.garvatia.wow.utils.ResourceManager

@AndroidEntryPoint(Fragment::class)
class StoreProductFragment : Hilt_StoreProductFragment() {

    @Inject
    lateinit var analytics: Analytics

    @Inject
    lateinit var configManager: ConfigManager

    @Inject
    lateinit var priceMapper: PriceMapper

    @Inject
    lateinit var storeManager: StoreManager

    /**
     * The same name is sent to both the Google and Salesforce screen trackers, so renaming it
     * changes both reports.
     */
    private val analyticsName = "Store Product Details"
    /**
     * Both colours stay 0 until onAttach resolves them, so any method that uses them must run
     * after attach.
     */
    private var colorGreyDark: Int = 0
    private var colorRed: Int = 0

    private val compositeDisposable = CompositeDisposable()

    private lateinit var mImage: ImageView
    private lateinit var mBadgeLeftTop: ImageView
    private lateinit var mOrderOnlineButton: Button
    private lateinit var mTitle: TextView
    private lateinit var mDescription: WebView
    private lateinit var mPrice: ComposeView
    private lateinit var mPromotions: LinearLayout
    private lateinit var mOfferEnds: TextView
    private lateinit var mDescriptionHeading: View
    private lateinit var mPromotionHeading: View
    private lateinit var mBranchHeading: View
    private lateinit var mBranchName: TextView
    private lateinit var mBarcode: TextView

    private var barcode: String? = null // scanned product barcode
    /**
     * Null when the arguments hold no container, and every show method guards against that by
     * returning early or hiding its section.
     */
    private var productScanResponseContainer: ProductScanResponseContainer? = null


    companion object {
        /**
         * The "scannedProduct" key must match the one onCreate reads, or the fragment opens with
         * no product and initUI returns straight away.
         */
        fun newInstance(productScanResponseContainer: ProductScanResponseContainer) : StoreProductFragment {
            val args = Bundle().apply {
                putParcelable("scannedProduct", productScanResponseContainer)
            }
            val fragment = StoreProductFragment()
            fragment.arguments = args
            return fragment
        }
    }


    override fun onAttach(context: Context) {
        super.onAttach(context)

        // Resolved once here from resources; showPriceAndDiscount uses red for the offer label and
        // showAvailableInStore uses grey for the disabled button text.
        colorRed = ContextCompat.getColor(context, R.color.lick_red)
        colorGreyDark = ContextCompat.getColor(context, R.color.lick_grey_dark)
        activity?.title = "Product Details"
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        productScanResponseContainer = arguments?.getParcelable("scannedProduct")
        // Kept apart from the container because selectedProductGistOfLoadedProduct matches it
        // against each product option's barcode.
        barcode = productScanResponseContainer?.bolt?.barcode
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.content_store_product_details, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Must run before initUI, because the show methods write to the lateinit view fields this
        // call assigns.
        wireControls(view)
        initUI()
    }

    override fun onResume() {
        super.onResume()

        // Runs on each resume, so coming back to this screen from product details counts as
        // another screen view.
        trackScreen()
    }

    private fun trackScreen() {
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
    }

    /**
     * Sends one manual-scan event with a nested payload; for example branchId "12" and name "Main
     * Street" become scanStoreId "TWL-12" and scanStoreName "main street". The SKU is null when
     * the container has no product.
     */
    private fun trackManualProductScanEventAdobe(branchId: String, branchName: String) {
        analytics.adobeTracker().trackEvent(
            "commerce.manualProductScan",
            mapOf(
                "_garvatia" to mapOf(
                    "manualProductScan" to mapOf(
                        "value" to 1,
                        "SKU" to productScanResponseContainer?.product?.productId,
                        "scanStoreId" to "TWL-$branchId",
                        "scanStoreName" to branchName.lowercase()
                    )
                )
            ),
            null
        )
    }

    private fun wireControls(view: View) {
        mImage = view.findViewById(R.id.image_product)
        mBadgeLeftTop = view.findViewById(R.id.iv_badge_left_top)
        mOrderOnlineButton = view.findViewById(R.id.order_online_button)
        mTitle = view.findViewById(R.id.title)
        mPrice = view.findViewById(R.id.price)
        mBarcode = view.findViewById(R.id.barcode)
        mPromotions = view.findViewById(R.id.promotions)
        mOfferEnds = view.findViewById(R.id.saving_offer_ends)
        mDescriptionHeading = view.findViewById(R.id.description_heading)
        mPromotionHeading = view.findViewById(R.id.promotion_heading)
        mBranchHeading = view.findViewById(R.id.branch_heading)
        mBranchName = view.findViewById(R.id.branch_name)
        mDescription = view.findViewById(R.id.description)
        mDescription.settings.pluginState = WebSettings.PluginState.ON
        mDescription.settings.javaScriptEnabled = true

        // The click handler still checks for a product gist itself, because the button is wired
        // before showOrderOnlineButton decides whether to enable it.
        mOrderOnlineButton.setOnClickListener { orderOnline() }
    }


    private fun initUI() {
        // Without a bolt record no section is filled, and every view keeps the state its layout
        // gives it.
        val boltResponse = productScanResponseContainer?.bolt ?: return

        showImage()
        mTitle.text = boltResponse.customerFacingDescription
        showPriceAndDiscount()
        showPromotion()
        // Starts an asynchronous lookup, so the branch section can change after the other sections
        // are drawn.
        showBranchName()
        showDescription()
        showBarcode()
        showOrderOnlineButton()
    }

    private fun showImage() {
        val boltResponse = productScanResponseContainer?.bolt ?: return

        val product = productScanResponseContainer?.product
        val imageHeight =
            resources.getDimensionPixelSize(R.dimen.store_product_details_image_height)
        val firstImageUrl = product?.imageUrls?.firstOrNull()
        // Prefers the product's first image, resized to the dimension height, and falls back to
        // the bolt image URL when there is no product, no image list or no first entry.
        val coreUiImageUrlPath =
            if (product != null && firstImageUrl != null)
                ImageUtils.toCustomSizedImageUrl(
                    firstImageUrl,
                    product.isMarketPlace,
                    imageHeight
                )
            else
                boltResponse.imageUrl

        mImage.loadImageFromUrl(
            coreUiImageUrlPath,
            placeHolderDrawableResourceId = R.drawable.product_details_placeholder
        )
    }

    private fun showBranchName() {
        val boltResponse = productScanResponseContainer?.bolt

        // A scan with no branch id hides the branch heading and name, and no Adobe event is sent.
        val branchId = boltResponse?.scannedBranch ?: let {
            hideStore()
            return
        }

        // The query runs on the IO scheduler, and its result is delivered on the main thread so
        // the callbacks can touch views.
        val storeLocations = storeManager.storeLocations
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())

        val subscribe = storeLocations.subscribe(
            { result ->
                val stores = result?.stores
                if (stores == null) {
                    hideStore()
                } else {
                    // If several stores share the branch id, the last one wins. If none matches,
                    // or the match has no name, the branch views keep their layout visibility and
                    // no event is sent.
                    val branch = stores.findLast { it.branchId == branchId }
                    branch?.name?.let {
                        showBranch(it)
                        trackManualProductScanEventAdobe(branchId, it)
                    }
                }
            },
            {
                // Any error from the store query hides the branch section instead of leaving it
                // half-filled.
                hideStore()
            }
        )
        // Holding the subscription in the composite lets it be disposed together with any others
        // added later.
        compositeDisposable.add(subscribe)
    }

    private fun showBranch(branchName: String) {
        mBranchName.text = branchName
        mBranchHeading.visibility = View.VISIBLE
        mBranchName.visibility = View.VISIBLE
    }

    private fun hideStore() {
        mBranchHeading.visibility = View.GONE
        mBranchName.visibility = View.GONE
    }

    /**
     * Finds the gist that order-online uses. A plain product is returned as is. For a master
     * product it returns the last option whose barcode equals the scanned one, ignoring case. With
     * a null scanned barcode, only an option whose barcode is also null matches.
     */
    private fun selectedProductGistOfLoadedProduct() : ProductGist? {
        val product = productScanResponseContainer?.product ?: return null
        if (!product.isMasterProduct) return product

        return product.productOptions?.lastOrNull { option ->
            barcode.equals(option.productBarcode, ignoreCase = true)
        }
    }

    private fun showOrderOnlineButton() {
        val itemGist = selectedProductGistOfLoadedProduct()

        // The button is enabled only when a gist was found and it reports being sold online. A
        // missing product or an unmatched master option falls back to the in-store state.
        if (itemGist != null && itemGist.isSoldOnline()) {
            showOrderOnline()
        } else {
            showAvailableInStore()
        }
    }

    private fun showAvailableInStore() {
        // Disabling the button also stops orderOnline from running, since the click listener never
        // fires.
        mOrderOnlineButton.isEnabled = false
        mOrderOnlineButton.setText(R.string.available_in_store)
        mOrderOnlineButton.setTextColor(colorGreyDark)
    }

    private fun showOrderOnline() {
        mOrderOnlineButton.isEnabled = true
        mOrderOnlineButton.setText(R.string.order_online)
    }

    private fun showPriceAndDiscount() {
        val priceInfo = productScanResponseContainer?.bolt?.priceInfo ?: return

        // The Compose price view is set whatever the price type, and only the offer-ends line
        // below depends on that type.
        mPrice.setContent {
            TwlTheme {
                PriceLayout(price = priceMapper.toViewData(priceInfo))
            }
        }

        val text = SpannableStringBuilder()

        // Only CLR and STO produce a label, and CLR also shows the clearance badge. REG, ADV, GRP
        // and any other type leave the label empty.
        if (priceInfo.type == "REG") {
        } else if (priceInfo.type == "CLR") {
            text.append("Clearance")
            showClearanceBadge()
        } else if (priceInfo.type == "ADV") {
        } else if (priceInfo.type == "GRP") {
        } else if (priceInfo.type == "STO") {
            text.append("Manager's special")
        }

        // The bold and red spans are applied to the label, and to the colon separator when a
        // validUntil follows, before the offer-ends part is added. For example, CLR with a date
        // gives "Clearance: " followed by the offer_ends string, ": " and the formatted date.
        if (text.isNotEmpty()) {
            text.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                text.length,
                0
            )
            if (!TextUtils.isEmpty(priceInfo.validUntil)) {
                text.append(": ")
            }
            text.setSpan(
                ForegroundColorSpan(colorRed),
                0,
                text.length,
                0
            )
        }

        if (!TextUtils.isEmpty(priceInfo.validUntil)) {
            try {
                val date = getFormattedDateForApp(priceInfo.validUntil!!)
                text.append(getString(R.string.offer_ends) + ": " + date)
            } catch (e: Exception) {
                // If the date fails to format, this hides the line, but the check below shows it
                // again when a label exists. A clearance price with a bad date therefore still
                // shows its label and colon.
                mOfferEnds.visibility = View.GONE
            }
        }
        if (text.isNotEmpty()) {
            mOfferEnds.text = text
            mOfferEnds.visibility = View.VISIBLE
        } else {
            mOfferEnds.visibility = View.GONE
        }
    }

    private fun showClearanceBadge() {
        val clearanceBadgeDrawable = ResourceManager.getInstance()
            .getBadgeResourceId("clearance")

        // A result of -1 means no badge resource is known for "clearance", so the top-left badge
        // is hidden.
        if (clearanceBadgeDrawable == -1) {
            mBadgeLeftTop.visibility = View.GONE
        } else {
            mBadgeLeftTop.visibility = View.VISIBLE
            mBadgeLeftTop.setImageResource(clearanceBadgeDrawable)
        }
    }

    private fun showPromotion() {
        val priceInfo = productScanResponseContainer?.bolt?.priceInfo

        val associations = priceInfo?.associations
        // A null or empty association list hides both the promotion heading and its container.
        if (associations == null || associations.isEmpty()) {
            mPromotions.visibility = View.GONE
            mPromotionHeading.visibility = View.GONE
            return
        }

        // Views from any earlier call are cleared first so that promotions are not added twice.
        mPromotions.removeAllViews()

        for (association in productScanResponseContainer?.bolt?.priceInfo?.associations
            ?: emptyArray<Association>()
        ) {
            // Associations with no description are skipped. If every one is skipped, the heading
            // and the container stay visible but empty.
            if (TextUtils.isEmpty(association.description)) continue

            val promotionView = layoutInflater.inflate(R.layout.item_product_promo, mPromotions, false)

            val tvPromotionDescription =
                promotionView.findViewById<TextView>(R.id.tv_description)
            val tvAdditionalMessage = promotionView.findViewById<TextView>(R.id.tv_additional_message)
            val tvExpiryMessage = promotionView.findViewById<TextView>(R.id.tv_expiry_message)
            val ivPromotionBadge =
                promotionView.findViewById<ImageView>(R.id.sdv_promotion_badge)

            if (association.isMarketClubExclusive) {
                ivPromotionBadge.setImageDrawable(
                    AppCompatResources.getDrawable(
                        ivPromotionBadge.context,
                        R.drawable.ic_mclub_offer_logo
                    )
                )
            } else {
                // Non-exclusive promotions use the configured default badge URL, which is null
                // when no promotion config is available.
                val badgeUrl = configManager.getPromotionConfig()
                    ?.defaultBadgeUrl

                ivPromotionBadge.loadImageFromUrl(badgeUrl)
            }

            tvPromotionDescription.text = association.description

            val exclusiveMessage = association.marketClubExclusiveMessage
            // The extra line shows only when the exclusive message has non-blank text.
            tvAdditionalMessage.visibility = if (exclusiveMessage.isNullOrBlank()) View.GONE else  View.VISIBLE
            tvAdditionalMessage.text = association.marketClubExclusiveMessage

            // With no expiry, tvExpiryMessage keeps whatever the item layout sets. Only a formatting
            // failure hides it.
            if (association.expiryDateTime != null) {
                try {
                    val date = getFormattedDateTimeExcludingMidnightTime(
                        association.expiryDateTime
                    )
                    tvExpiryMessage.text = getString(R.string.offer_ends) + ": " + date
                } catch (e: Exception) {
                    tvExpiryMessage.visibility = View.GONE
                }
            }

            mPromotions.addView(promotionView)
        }
    }

    private fun showDescription() {
        val product = productScanResponseContainer?.product

        if (product?.productDescription != null) {
            // The raw description is wrapped in the html_content template and loaded with a null
            // base URL, with "about:blank" as the history URL.
            val htmlDescription = getHtmlDescription(product.productDescription!!)
            mDescription.loadDataWithBaseURL(
                null,
                htmlDescription,
                "text/html",
                "utf-8",
                "about:blank"
            )
        } else {
            // With no product or no description, both the heading and the web view are removed
            // from the layout.
            mDescriptionHeading.visibility = View.GONE
            mDescription.visibility = View.GONE
        }
    }

    private fun getHtmlDescription(description: String): String {
        val font = "Book"
        val extension = "otf"
        // Builds "Book.otf". The template then receives the font name, this file name, the
        // description and the character 's', in that order.
        val fontType = String.format("%s.%s", font, extension)

        return getString(R.string.html_content, font, fontType, description, 's')
    }

    private fun showBarcode() {
        val boltResponse = productScanResponseContainer?.bolt

        // A missing bolt record or a missing barcode leaves the barcode text empty.
        mBarcode.text = boltResponse?.barcode
    }

    private fun orderOnline() {
        // Returns without tracking when no gist matches. This is the same condition that leaves
        // the button disabled.
        val itemGist = selectedProductGistOfLoadedProduct() ?: return
        // The label comes from string interpolation, so a missing product key is sent as the text
        // "null".
        analytics.googleTracker().trackGAEvent(
            "Scan",
            "Order Online Clicked",
            "${productScanResponseContainer?.bolt?.productKey}",
            0
        )

        (activity as? AbstractBaseActivity)?.openProductDetails(
            ProductDetailParams(itemGist = itemGist)
        )
    }
}
