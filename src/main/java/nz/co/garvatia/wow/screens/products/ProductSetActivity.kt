/*
 * Shows a product set: it loads the set by id through a view model, then lists its member products
 * with selection toggles, a pager of images and an add-to-cart button with a price total. onCreate
 * binds the views, reads the set id and subscribes to two LiveData streams before it starts the
 * fetch. The network-state stream switches between the loading, empty and error screens. Each
 * arrival of details resets every member to selected and renders the whole screen. The adapter's
 * selection callback then redraws only the button and the total, both read from the selected flags
 * on productSetDetails.
 */
package nz.co.garvatia.wow.screens.products

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.ForegroundColorSpan
import android.text.style.StrikethroughSpan
import android.view.Menu
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.drateza.coreui.network.Status
import com.drateza.coreui.utils.formatAsNZD
import com.drateza.middleware.ErrorCodes
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.utils.getErrorData
import dagger.hilt.android.AndroidEntryPoint
import me.relex.circleindicator.CircleIndicator
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.badgeview.ProductBadgeView
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsListName
import nz.co.garvatia.wow.infrastructure.helpers.ErrorsHelper
import nz.co.garvatia.wow.screens.products.adapter.ImagesAdapter
import nz.co.garvatia.wow.screens.products.viewmodel.ProductSetViewModel

/**
 * Hilt generates Hilt_ProductSetActivity, which extends BaseProductDetailActivity, so the
 * inherited helpers used below come from that base.
 */
@AndroidEntryPoint(BaseProductDetailActivity::class)
class ProductSetActivity : Hilt_ProductSetActivity(), SetProductsAdapter.ISetProductActions {
    /**
     * Scoped to this activity by viewModels(), so it outlives configuration changes while the
     * views are rebound.
     */
    private val viewModel: ProductSetViewModel by viewModels()
    private lateinit var mProductBadgeView: ProductBadgeView
    private lateinit var mTitle: TextView
    private lateinit var mAddToCartButton: Button
    private lateinit var mImagesViewPager: ViewPager
    private lateinit var indicator: CircleIndicator

    /**
     * Built at construction with this activity as its ISetProductActions, so taps and selection
     * toggles in the list call back into onProductSelectionChange and onProductClicked.
     */
    private val setProductsAdapter = SetProductsAdapter(this)

    private lateinit var mTotalContainer: View
    private lateinit var mTotal: TextView
    private lateinit var mCutoutTotal: TextView

    private var productSetId: String? = null
    /**
     * The set on screen; the selected flags on its setProducts are the selection state that both
     * the button label and the total read.
     */
    private var productSetDetails: ProductDetails? = null

    /**
     * Null until the first render creates it; later renders reuse it.
     */
    private var imagesAdapter: ImagesAdapter? = null

    /**
     * Resolved in onCreate rather than at field initialization, because resources are not
     * reachable before the activity has a context.
     */
    private var colorRed: Int = 0

    override val analyticsName: String
        get() = "Product Sets"

    override fun getEmptyScreenHeading(): Int = R.string.product_set_not_found
    override fun getEmptyScreenImageResource(): Int = R.drawable.sad_apple
    override fun getEmptyScreenMessage(): Int = R.string.product_set_not_found_msg

    override fun getRootContainerId() = R.id.container

    /* * *********************************************************************************************
     * Public methods and Overriding Lifecycle callbacks
     ***********************************************************************************************/

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)

        // The layout must be set before wireControl calls findViewById, and wireControl must run
        // before any observer touches the lateinit views.
        setContentView(R.layout.activity_product_bundle)
        wireControl()
        colorRed = ContextCompat.getColor(this, R.color.lick_red)
        // A saved id takes priority over the launching intent; if neither has one, null is passed
        // to the fetch unchanged.
        productSetId = savedInstanceState?.getString("EXTRA_PRODUCT_SET_ID") ?: intent?.getStringExtra(
            "EXTRA_PRODUCT_SET_ID"
        )

        mAddToCartButton.setOnClickListener { addSelectedItemsToCart() }

        subscribeUI(viewModel)
        viewModel.fetchProductSet(productSetId)
    }

    /* * *********************************************************************************************
     * Private methods
     ***********************************************************************************************/

    private fun subscribeUI(viewModel: ProductSetViewModel?) {
        viewModel?.productSetNetworkState?.observe(
            this
        ) { state ->
            when (state?.status) {
                Status.LOADING -> showScreenLoading()

                // A product-not-found error shows the empty screen, and any other failure shows
                // the full error with its throwable; content itself is revealed by the details
                // path.
                Status.FAILED -> if (ErrorsHelper.INSTANCE.hasErrorClass(
                        state.throwable?.getErrorData(),
                        ErrorCodes.PRODUCT_NOT_FOUND_ERROR
                    )
                ) {
                    showEmptyScreen()
                } else {
                    showFullScreenError(state.throwable)
                }

                else -> Unit
            }
        }

        viewModel?.productSetDetails?.observe(this) { details ->
            if (details == null) {
                // Null details are treated like a missing set.
                showEmptyScreen()
            } else {
                showProductSetDetails(details)
            }
        }
    }

    private fun addSelectedItemsToCart() {
        // Does nothing before details load; the button is also disabled whenever no quantity is
        // selected.
        productSetDetails?.let {
            addProductSetToCart(it, isAddSetToCartOnly = true)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // onCreate reads back only the id, so a recreated activity fetches the set again.
        outState.putParcelable("EXTRA_PRODUCT_SET", productSetDetails)
        outState.putString("EXTRA_PRODUCT_SET_ID", productSetId)

        super.onSaveInstanceState(outState)
    }

    override fun onResume() {
        super.onResume()

        // Runs only once details have loaded, so returning to the screen tracks the same product
        // list again.
        productSetDetails?.let { trackProductPageView(it.setProducts) }
    }

    private fun wireControl() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        mProductBadgeView = findViewById(R.id.badge_view)
        mTitle = findViewById(R.id.title)

        val recyclerView: RecyclerView = findViewById(R.id.recycler_view)
        val itemDivider = ContextCompat.getDrawable(this, R.drawable.list_divider)
        val dividerItemDecoration = DividerItemDecoration(recyclerView.context, DividerItemDecoration.VERTICAL)
        if (itemDivider != null) {
            dividerItemDecoration.setDrawable(itemDivider)
        }
        if (itemDivider != null) {
            dividerItemDecoration.setDrawable(itemDivider)
        }

        recyclerView.addItemDecoration(dividerItemDecoration)
        recyclerView.layoutManager = LinearLayoutManager(this)
        recyclerView.adapter = setProductsAdapter

        mImagesViewPager = findViewById(R.id.images_view_pager)
        indicator = findViewById(R.id.indicator)

        mAddToCartButton = findViewById(R.id.btn_add_to_cart)

        // Retry repeats the fetch with the same id.
        errorResolveButtonOnClickListener(errorResolveButton) { viewModel.fetchProductSet(productSetId) }

        mTotalContainer = findViewById(R.id.total_container)
        mTotal = findViewById(R.id.tv_total)
        mCutoutTotal = findViewById(R.id.tv_cutout_total)
    }

    private fun showProductSetDetails(productDetails: ProductDetails) {

        trackProductPageView(productDetails.setProducts)
        // Stored first because every renderer reads the field rather than the parameter.
        productSetDetails = productDetails

        // All items selected by default
        productDetails.setProducts?.forEach { it.selected = true }

        showProductSetDetails()

        // track product list
        val products = productDetails.setProducts
        if (!products.isNullOrEmpty()) {
            // Logged only when the set has members.
            analyticsHub.logECommerceProductList(AnalyticsListName.PRODUCT_SET.label, products)
        }
    }

    private fun showProductSetDetails() {

        mTitle.text = productSetDetails?.productName

        showImages()

        setProductsAdapter.setItems(productSetDetails?.setProducts)

        renderAddToCartButton()

        displayProductSetTotal()

        mProductBadgeView.setBadge(productSetDetails?.productBadge, false)
    }

    private fun showImages() {

        val images = mutableListOf<String>()

        // The set's own images come first, then each member's in list order: a set with 2 images
        // and members with 1 and 3 gives 5 pages.
        productSetDetails?.imageUrls?.let { images.addAll(it) }
        // merge all products images in set to image picker
        productSetDetails?.setProducts?.forEach {
            it.imageUrls?.let { imageUrls ->
                images.addAll(imageUrls)
            }
        }

        // On the first render the indicator's observer is registered on the adapter so its dots
        // follow later data changes; after that the same adapter is refilled and the indicator
        // rebound.
        if (imagesAdapter == null) {
            imagesAdapter = ImagesAdapter(images, this)
            mImagesViewPager.adapter = imagesAdapter
            indicator.setViewPager(mImagesViewPager)
            indicator.dataSetObserver?.let { imagesAdapter?.registerDataSetObserver(it) }
        } else {
            imagesAdapter?.setImages(images)
            mImagesViewPager.adapter = imagesAdapter
            imagesAdapter?.notifyDataSetChanged()
            indicator.setViewPager(mImagesViewPager)
        }

        // Dots appear only for two or more images; INVISIBLE keeps the space in the layout.
        indicator.visibility = if (images.isNotEmpty() && images.size > 1) View.VISIBLE else View.INVISIBLE
    }

    private fun renderAddToCartButton() {
        var count = 0
        productSetDetails?.setProducts?.let { products ->
            products.filter { it.selected }
                .forEach {
                    // A null defaultQuantity counts as 1: selected members with quantities 2 and
                    // null give 3, which is shown through the plural resource.
                    count += it.defaultQuantity ?: 1
                }
        }
        val text: String
        var enabled = true
        if (count > 0) {
            text = resources.getQuantityString(
                R.plurals.add_items_to_cart,
                count, count
            )
        } else {
            // With nothing selected the button is disabled and shows the none-selected text.
            enabled = false
            text = resources.getString(R.string.none_selected)
        }
        mAddToCartButton.text = text
        mAddToCartButton.isEnabled = enabled
        // Called on every render, including after selection changes, so the content screen
        // replaces any loading state.
        showScreenContent()
    }

    private fun displayProductSetTotal() {
        var allItemsSelected = true
        var runningTotal = 0f

        productSetDetails?.setProducts?.forEach {
            val qty = it.defaultQuantity ?: 1
            if (it.selected) {
                // A missing price adds 0 for that member.
                runningTotal += (it.priceInfo?.price ?: 0f) * qty
            } else {
                allItemsSelected = false
            }
        }

        // When every member is selected, the set's own list price replaces the sum: members at 10
        // and 15 with a set price of 20 show 20 in red, with 25 struck through. If the 15 member
        // is deselected, the total shows 10 and there is no cutout.
        val total = if (allItemsSelected) productSetDetails?.productSetListPrice else runningTotal
        var totalText: SpannableStringBuilder? = null
        var cutoutTotalText: SpannableStringBuilder? = null
        // A null, zero or negative total hides the whole total container.
        val calculated = total?.toFloat().takeIf { (it ?: 0f) > 0f }
        if (calculated != null) {
            totalText = SpannableStringBuilder(calculated.formatAsNZD())
            // The struck-through sum appears only while all members are selected and the sum is
            // above the set price.
            if (runningTotal > calculated && allItemsSelected) {
                cutoutTotalText = SpannableStringBuilder(runningTotal.toFloat().formatAsNZD())
                totalText.setSpan(
                    ForegroundColorSpan(colorRed), 0, totalText.length,
                    Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                )
            }
        }
        if (totalText != null) {
            mTotal.text = totalText
            mTotalContainer.visibility = View.VISIBLE
        } else {
            mTotalContainer.visibility = View.GONE
        }
        if (cutoutTotalText != null) {
            cutoutTotalText.setSpan(StrikethroughSpan(), 0, cutoutTotalText.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            mCutoutTotal.text = cutoutTotalText
            mCutoutTotal.visibility = View.VISIBLE
        } else {
            mCutoutTotal.visibility = View.GONE
        }
    }

    /* *
     * Option Menu
     * ************************************************** */
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        super.onCreateOptionsMenu(menu)
        // Both menu resources are inflated into the same menu, in this order.
        menuInflater.inflate(R.menu.product_list, menu)
        menuInflater.inflate(R.menu.common_menu, menu)
        return true
    }

    override fun onProductSelectionChange(productDetails: ProductDetails) {
        // Re-renders from the current selected flags without refetching.
        renderAddToCartButton()
        displayProductSetTotal()
    }

    override fun onProductClicked(productDetails: ProductDetails) {
        // Opens the tapped member's detail screen and tags it with the product-set list name for
        // analytics.
        openProductDetails(
            ProductDetailParams(
                itemGist = productDetails,
                analyticsListName = AnalyticsListName.PRODUCT_SET.label
            )
        )
    }

    private fun trackProductPageView(productList: List<ProductDetails>?) {
    }
}
