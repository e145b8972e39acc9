/*
 * Shows the rewards section when the wallet has no rewards. A shop-now label sends the user to the
 * home screen, and a find-out-more line links to the section's findOutMoreUrl. Both views are
 * looked up once per holder, and bindData rewires them on every bind.
 */
package nz.co.garvatia.wow.loyalty.ui.viewholders

import android.app.Activity
import android.content.Intent
import android.text.method.LinkMovementMethod
import android.view.View
import android.widget.TextView

import nz.co.garvatia.wow.HomeScreenAction
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.loyalty.adapter.SectionAdapterViewHolder
import nz.co.garvatia.wow.loyalty.ui.sections.EmptySectionData

class EmptyWalletRewardsSectionViewHolder(view: View) :
        SectionAdapterViewHolder<EmptySectionData>(view) {

    private val mTvShopNow: TextView = view.findViewById<TextView>(R.id.tv_shop_now)

    private val mTvFindRewards: TextView = view.findViewById<TextView>(R.id.tv_find_rewards)

    override fun bindData(data: EmptySectionData) {
        // The listener is replaced on every bind, so a recycled holder never keeps more than one.
        mTvShopNow.setOnClickListener {
            routeUserToHomeScreen()
        }

        mTvFindRewards.run {
            setText(
                getFindOutMoreSpannableText(
                    itemView.context,
                    R.string.loyalty_empty_rewards_find_out_more,
                    data.findOutMoreUrl
                ), TextView.BufferType.SPANNABLE
            )

            // Without LinkMovementMethod, the ClickableSpan in the text would never get touch
            // events.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Opens MainActivity with the HOME action. If the holder's context is an Activity, that screen
     * then closes.
     */
    private fun routeUserToHomeScreen() = with(itemView.context) {
        startActivity(
            Intent(
                this,
                MainActivity::class.java
            ).apply {
                action = HomeScreenAction.HOME.value
                // CLEAR_TOP removes any activities above an existing MainActivity instead of
                // stacking a new copy.
                flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
            })

        if (this is Activity) {
            finish()
        }
    }
}
