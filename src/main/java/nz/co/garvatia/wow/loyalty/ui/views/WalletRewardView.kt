/*
 * A white card with 1dp elevation that shows one wallet reward: a logo loaded from its URL, the
 * description, the category, and the expiry details. The init block inflates the layout and caches
 * the child views. Each call to setReward then refills them from the given reward.
 */
package nz.co.garvatia.wow.loyalty.ui.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.widget.TextView

import androidx.cardview.widget.CardView

import com.facebook.drawee.view.SimpleDraweeView
import com.drateza.coreui.screens.band.model.UiGiveItReward
import com.drateza.coreui.utils.setRewardExpiryDate

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.utils.DeviceUtils

class WalletRewardView(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0
) : CardView(context, attributeSet, defStyleAttr) {

    private var sdvLogo: SimpleDraweeView? = null
    private var tvTitle: TextView? = null
    private var tvCategory: TextView? = null
    private var tvExpires: TextView? = null
    private var tvTimeRemaining: TextView? = null

    /**
     * Given in dp; dpToPx converts it before it is used as the card elevation.
     */
    private val CARD_ELEVATION_SIZE = 1f

    init {
        inflate(context, R.layout.loyalty_wallet_item_reward, this)

        cardElevation = DeviceUtils.dpToPx(CARD_ELEVATION_SIZE)
        setCardBackgroundColor(Color.WHITE)

        sdvLogo = findViewById<SimpleDraweeView>(R.id.iv_rewards_logo)
        tvTitle = findViewById<TextView>(R.id.tv_title)
        tvCategory = findViewById<TextView>(R.id.tv_category)
        tvExpires = findViewById<TextView>(R.id.tv_expires)
        tvTimeRemaining = findViewById<TextView>(R.id.tv_time_remaining)
    }

    fun setReward(data: UiGiveItReward) {
        sdvLogo?.setImageURI(data.logoUrl)
        tvTitle?.text = data.longDescription
        tvCategory?.text = data.category

        // The expiry helper needs both text views, so the expiry is only filled in when the layout
        // has both ids.
        if (tvExpires != null && tvTimeRemaining != null) {
            // After the null check above, the !! cannot fail here, since init is the only place
            // these fields are set.
            tvExpires?.setRewardExpiryDate(tvTimeRemaining!!, data)
        }
    }
}
