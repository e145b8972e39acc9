/*
 * A card that shows one wallet offer: its description, category, days remaining and an
 * added-status label with a red chevron. The constructor inflates the layout and caches the child
 * views. After that, setOffer fills them in and keeps the offer for the click handler. A tap on
 * the container passes the stored offer and the injected Analytics to onExploreOfferClick with
 * fixed screen labels. Each child reference stays nullable, so a layout that lacks an id just
 * skips that field.
 */
package nz.co.garvatia.wow.loyalty.ui.views

import android.content.Context
import android.graphics.PorterDuff
import android.graphics.Rect
import android.util.AttributeSet
import android.util.TypedValue
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.cardview.widget.CardView
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat

import com.drateza.analytics.Analytics
import com.drateza.coreui.screens.band.model.UiGiveItOffer
import com.drateza.coreui.utils.setOfferDaysRemaining

import dagger.hilt.android.AndroidEntryPoint
import javax.inject.Inject

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.onExploreOfferClick
import nz.co.garvatia.wow.utils.DeviceUtils

/**
 * Hilt generates Hilt_WalletOfferView on top of CardView, and that generated class fills in the
 * injected analytics field.
 */
@AndroidEntryPoint(CardView::class)
class WalletOfferView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
    private val longRunningDealDays: Int? = null
) : Hilt_WalletOfferView(context, attributeSet, defStyleAttr) {

    @Inject
    lateinit var analytics: Analytics

    /**
     * Null until setOffer runs, so taps before the first bind are ignored.
     */
    private var offer: UiGiveItOffer? = null

    private var mCvContainer: RelativeLayout? = null
    private var mTvTitle: TextView? = null
    private var mTvCategory: TextView? = null
    private var mTvExpires: TextView? = null
    private var mTvAddedStatus: TextView? = null

    init {
        inflate(context, R.layout.loyalty_wallet_item_offer, this)

        mCvContainer = findViewById<RelativeLayout>(R.id.rl_container)?.apply {
            setOnClickListener {
                offer?.run {
                    // analytics is read at tap time, after Hilt injection has run, so it is never
                    // read during construction.
                    onExploreOfferClick(context, this, analytics, "Loyalty Wallet", "Wallet")
                }
            }
        }

        mTvTitle = findViewById<TextView>(R.id.tv_title)
        mTvCategory = findViewById<TextView>(R.id.tv_category)?.apply {
            // The category text shrinks uniformly between 10sp and 12sp, in 1sp steps, to fit its
            // bounds.
            TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
                this,
                10,
                12,
                1,
                TypedValue.COMPLEX_UNIT_SP
            )
        }
        mTvExpires = findViewById<TextView>(R.id.tv_expires)
        mTvAddedStatus = findViewById<TextView>(R.id.tv_added_status)
    }

    fun setOffer(data: UiGiveItOffer) {
        offer = data
        mTvTitle?.text = data.longDescription
        mTvCategory?.text = data.category

        setExpirationDate(data)
        configureAddStatusView(data)
    }

    private fun setExpirationDate(data: UiGiveItOffer) {
        mTvExpires?.run { setOfferDaysRemaining(this, data, longRunningDealDays) }
    }

    private fun configureAddStatusView(data: UiGiveItOffer) {
        mTvAddedStatus?.run {
            // If the status or its value is null, the label is cleared.
            text = data.status.value?.value
            val dr = AppCompatResources.getDrawable(context, R.drawable.ic_chevron_right)

            dr?.run {
                bounds = Rect(0, 0, intrinsicWidth, intrinsicHeight)
                // SRC_ATOP tints the chevron's opaque pixels red and keeps its shape.
                setColorFilter(ContextCompat.getColor(context, R.color.loyalty_red), PorterDuff.Mode.SRC_ATOP)
            }
            // Keeps 4dp between the status text and the chevron on its right.
            compoundDrawablePadding = DeviceUtils.dpToPx(4f).toInt()
            setCompoundDrawablesWithIntrinsicBounds(null, null, dr, null)
        }
    }
}
