/*
 * Shows one loyalty offer on a product detail screen: setData fills the title, the optional legal
 * text, the days remaining and a chevron status label. Tapping the row or the label opens the
 * offer through onExploreOfferClick, with a referrer built from the product id. The child views
 * are looked up once at construction and kept nullable, so each update is skipped if its view is
 * missing from the layout.
 */
package nz.co.garvatia.wow.loyalty.ui.views

import android.content.Context
import android.graphics.Rect
import android.graphics.Typeface
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import com.drateza.analytics.Analytics
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.screens.band.model.LoyaltyDealViewData
import com.drateza.coreui.utils.setOfferDaysRemaining
import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.onExploreOfferClick
import nz.co.garvatia.wow.utils.DeviceUtils

/**
 * Hilt injects analytics and configManager through the generated base class, and both are
 * lateinit, so setData must not run before injection has happened.
 */
@AndroidEntryPoint(ConstraintLayout::class)
class ProductDetailOfferView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Hilt_ProductDetailOfferView(context, attrs, defStyleAttr) {

    @Inject lateinit var analytics: Analytics
    @Inject lateinit var configManager: ConfigManager

    /**
     * setData sets both fields; the status label's click listener reads offer, and its referrer
     * uses productId.
     */
    private var productId: String? = null
    private var offer: LoyaltyDealViewData? = null

    private var mClContainer: ConstraintLayout?
    private var mTvTitle: TextView?
    private var mTvCategory: TextView?
    private var mTvExpires: TextView?
    private var mTvAddedStatus: TextView?
    private var mBottomDivider: View?

    init {
        // Passing this as the parent attaches the layout's views directly inside this
        // ConstraintLayout.
        inflate(context, R.layout.item_product_loyalty_offer, this)
        mClContainer = findViewById(R.id.content_container)
        mTvTitle = findViewById(R.id.tv_title)
        mTvCategory = findViewById(R.id.tv_category)
        mTvExpires = findViewById(R.id.tv_expires)
        mTvAddedStatus = findViewById(R.id.tv_added_status)
        mBottomDivider = findViewById(R.id.divider)
    }

    /**
     * The view can be bound again; each call replaces both click listeners and resets the status
     * label to its idle look.
     */
    fun setData(productId: String, data: LoyaltyDealViewData) {
        this.productId = productId
        this.offer = data

        // The listener checks offer but passes the captured data; after this call both refer to
        // the same object.
        mClContainer?.setOnClickListener {
            offer?.let {
                onExploreOfferClick(context, data, analytics, referrer = "Loyalty PDP $productId", analyticsCategory = "Product Detail")
            }
        }
        mTvTitle?.apply {
            text = data.description
        }
        // Blank legal text, such as only spaces, hides the category line; any other text is shown
        // in it.
        if (data.legalText.isNotBlank()) {
            mTvCategory?.let {
                it.text = data.legalText
                it.show()
            }
        } else {
            mTvCategory?.hide()
        }
        setExpirationDate(data)
        configureAddStatusView()
    }

    /**
     * INVISIBLE rather than GONE, so the divider's space stays in the layout.
     */
    fun hideDivider() {
        mBottomDivider?.visibility = View.INVISIBLE
    }

    private fun setExpirationDate(data: LoyaltyDealViewData) {
        // setOfferDaysRemaining builds the text, using the configured long-running-deal day count.
        mTvExpires?.let { setOfferDaysRemaining(it, data, configManager.longRunningDealDays) }
    }

    private fun configureAddStatusView() {
        showIdleOfferStateUi()
        mTvAddedStatus?.setOnClickListener {
            offer?.let {
                onExploreOfferClick(context, it, analytics, referrer = "Loyalty PDP - $productId", analyticsCategory = "Product Detail")
            }
        }
    }

    /**
     * Idle look: no text, bold, no background, red, and a right chevron at the end.
     */
    private fun showIdleOfferStateUi() {
        mTvAddedStatus?.visibility = View.VISIBLE
        mTvAddedStatus?.apply {
            text = ""
            setTypeface(typeface, Typeface.BOLD)
            background = null
            setTextColor(ContextCompat.getColor(context, R.color.loyalty_red))
            setStatusTextViewDrawable(R.drawable.ic_chevron_right)
        }
    }

    /**
     * A null resource, or a drawable that fails to load, clears the end drawable; the 4 dp gap is
     * converted to pixels by DeviceUtils.
     */
    private fun setStatusTextViewDrawable(@DrawableRes drawableRes: Int?) {
        val drawable = drawableRes?.let {
            AppCompatResources.getDrawable(context, drawableRes)?.apply {
                bounds = Rect(0, 0, intrinsicWidth, intrinsicHeight)
            }
        }
        mTvAddedStatus?.compoundDrawablePadding = DeviceUtils.dpToPx(4f).toInt()
        mTvAddedStatus?.setCompoundDrawablesWithIntrinsicBounds(null, null, drawable, null)
    }
}
