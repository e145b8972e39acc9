/*
 * Binds one offer card in a RecyclerView carousel: it fills in the title, category and days
 * remaining, and drives a status control that shows a badge, a spinner or a red chevron depending
 * on the offer's LiveData status. Each bind stores the offer, observes its status and applies the
 * status UI straight away. The status observer redraws only while the holder still shows that
 * offer. An ADDED offer plays a delayed slide-out; when it ends, the offer is set to LOADED,
 * restyled and slid back in. Taps go to the listener as AddOffer or ExploreOffer, and the stored
 * animation lets the next bind cancel a slide still running.
 */
package com.drateza.coreui.screens.band.viewholders.giveit

import android.graphics.PorterDuff
import android.graphics.Rect
import android.graphics.Typeface
import android.util.TypedValue
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.annotation.VisibleForTesting
import androidx.appcompat.content.res.AppCompatResources
import androidx.core.content.ContextCompat
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.R
import com.drateza.coreui.databinding.LoyaltyItemCarouselNewOfferBinding
import com.drateza.coreui.screens.band.callbacks.AddOffer
import com.drateza.coreui.screens.band.callbacks.ExploreOffer
import com.drateza.coreui.screens.band.callbacks.GiveItListener
import com.drateza.coreui.screens.band.model.UiGiveItOffer
import com.drateza.coreui.utils.setOfferDaysRemaining
import com.synovo.common.utils.DeviceUtil
import timber.log.Timber

class NewOfferViewHolder(
    itemView: View,
    private val giveItListener: GiveItListener?,
    private val lifecycleOwner: LifecycleOwner,
    private val longRunningDealDays: LiveData<Int>?
) : RecyclerView.ViewHolder(itemView) {
    /**
     * Assigned once in init from the item view, so it is ready before any bind call.
     */
    lateinit var viewBinding: LoyaltyItemCarouselNewOfferBinding
    /**
     * The offer currently shown. The status observer compares against it, and the status click
     * listener reads it at tap time, so both act on the latest bound offer.
     */
    private var uiGiveItOffer: UiGiveItOffer? = null
    /**
     * The last animation started by animateStatus, kept only so that bind can cancel it.
     */
    private var animation: Animation? = null

    init {
        viewBinding = LoyaltyItemCarouselNewOfferBinding.bind(itemView)
        // Category text shrinks to fit, from 12 sp down to 10 sp in 1 sp steps.
        TextViewCompat.setAutoSizeTextTypeUniformWithConfiguration(
            viewBinding.tvCategory,
            10, 12, 1,
            TypedValue.COMPLEX_UNIT_SP
        )
        // Lets the binding's layout expressions observe LiveData while this owner is active.
        viewBinding.lifecycleOwner = lifecycleOwner
    }

    fun bind(uiGiveItOffer: UiGiveItOffer) {
        // Stops any slide from the previous offer before this holder is reused.
        animation?.cancel()
        this.uiGiveItOffer = uiGiveItOffer

        // A new observer is added on every bind with the holder's lifecycle owner. If the owner is
        // active, LiveData delivers the current value on registration, so the status UI can be
        // applied both here and again below.
        uiGiveItOffer.status.observe(lifecycleOwner) { status ->
            Timber.d("GiveIt Offer - ${uiGiveItOffer.offerId} status changed - ${uiGiveItOffer.status.value.toString()}")

            // The holder may have been rebound to another offer in the meantime
            if (uiGiveItOffer == this.uiGiveItOffer) {
                configureAddStatusView(uiGiveItOffer)
            }
        }

        // Hands the offer to the layout's data-binding variable.
        viewBinding.setOffer(uiGiveItOffer)
        viewBinding.rlContainer.setOnClickListener {
            // Tapping the card opens the offer only once it is LOADED; in any other status the tap
            // is ignored.
            if (uiGiveItOffer.status.value == UiGiveItOffer.UiOfferStatus.LOADED) {
                giveItListener?.onGiveItCarouselAction(ExploreOffer(uiGiveItOffer))
            }
        }

        viewBinding.tvTitle.text = uiGiveItOffer.longDescription
        viewBinding.tvCategory.text = uiGiveItOffer.category

        // Null is passed when there is no LiveData or it has no value yet.
        setOfferDaysRemaining(viewBinding.tvExpires, uiGiveItOffer, longRunningDealDays?.value)

        // Applies the current status right away rather than waiting for the observer to fire.
        configureAddStatusView(uiGiveItOffer)
    }

    /**
     * ADDED and UNLOADED show the badge and LOADING shows the spinner. LOADED shows the same
     * chevron styling as the restyle done at the end of the animation. Null changes nothing.
     */
    private fun configureAddStatusView(data: UiGiveItOffer) {
        when (data.status.value) {
            UiGiveItOffer.UiOfferStatus.ADDED,
            UiGiveItOffer.UiOfferStatus.UNLOADED -> {
                showIdleOfferStateUi(data)
            }
            UiGiveItOffer.UiOfferStatus.LOADING -> {
                showLoadingUi()
            }
            UiGiveItOffer.UiOfferStatus.LOADED -> {
                viewBinding.pbAddingOffer.visibility = View.GONE
                viewBinding.tvAddedStatus.apply {
                    visibility = View.VISIBLE
                    background = null
                    setTypeface(typeface, Typeface.BOLD)
                    setTextColor(ContextCompat.getColor(context, R.color.loyalty_red))
                    text = UiGiveItOffer.UiOfferStatus.LOADED.value
                    setStatusTextViewDrawable(R.drawable.ic_chevron_right, true)
                }
            }
            else -> Unit
        }

        // Reattached each time the status UI is configured. UNLOADED sends AddOffer; every other
        // status, including ADDED and LOADING, sends ExploreOffer. It sends nothing if no offer
        // has been bound.
        viewBinding.tvAddedStatus.setOnClickListener {
            uiGiveItOffer?.let {
                when (it.status.value) {
                    UiGiveItOffer.UiOfferStatus.UNLOADED -> {
                        giveItListener?.onGiveItCarouselAction(AddOffer(it))
                    }
                    else -> {
                        giveItListener?.onGiveItCarouselAction(ExploreOffer(it))
                    }
                }
            }
        }
    }

    /**
     * Both idle states hide the spinner. ADDED shows a white curved badge with the LOADING text
     * and no icon, then starts the delayed slide-out. UNLOADED shows the status's own text in bold
     * red, with a red plus icon.
     */
    private fun showIdleOfferStateUi(data: UiGiveItOffer) {
        viewBinding.pbAddingOffer.visibility = View.GONE
        viewBinding.tvAddedStatus.visibility = View.VISIBLE

        viewBinding.tvAddedStatus.apply {
            if (data.status.value == UiGiveItOffer.UiOfferStatus.ADDED) {
                text = UiGiveItOffer.UiOfferStatus.LOADING.value
                setTypeface(typeface, Typeface.NORMAL)
                background = ContextCompat.getDrawable(context, R.drawable.loyalty_reward_added_curved_rectangle)
                setTextColor(ContextCompat.getColor(context, R.color.white))

                setStatusTextViewDrawable(null, false)
                animateStatus(this, false)
            } else {
                text = data.status.value?.value
                setTypeface(typeface, Typeface.BOLD)
                background = null
                setTextColor(ContextCompat.getColor(context, R.color.loyalty_red))

                setStatusTextViewDrawable(R.drawable.ic_loyalty_plus, true)
            }
        }
    }

    /**
     * Loads the icon and sizes it to its intrinsic bounds. When asked, it tints the icon red with
     * SRC_ATOP. It then sets the icon as the end drawable with 4 dp padding. A null icon clears
     * the end drawable.
     */
    @VisibleForTesting
    internal fun setStatusTextViewDrawable(icon: Int?, applyRedFilter: Boolean) {
        val image = if (icon != null) AppCompatResources.getDrawable(itemView.context, icon) else null
        image?.let {
            it.bounds = Rect(0, 0, it.intrinsicWidth, it.intrinsicHeight)
            if (applyRedFilter) {
                it.setColorFilter(ContextCompat.getColor(itemView.context, R.color.loyalty_red), PorterDuff.Mode.SRC_ATOP)
            }
        }
        viewBinding.tvAddedStatus.apply {
            compoundDrawablePadding = DeviceUtil.dpToPx(4f).toInt()
            setCompoundDrawablesWithIntrinsicBounds(null, null, image, null)
        }
    }

    /**
     * With show false, it loads the slide-out and waits 750 ms before playing it. With show true,
     * it plays the slide-in at once. Only the slide-out's end does anything, so one ADDED display
     * runs two steps: out, then in.
     */
    @VisibleForTesting
    internal fun animateStatus(view: View, show: Boolean) {
        val animationRes = if (show) R.anim.loyalty_offer_status_slide_in else R.anim.loyalty_offer_status_slide_out
        val localAnimation = AnimationUtils.loadAnimation(view.context, animationRes).also {
            animation = it
        }
        localAnimation.startOffset = if(show) 0L else 750L
        view.startAnimation(localAnimation)
        // Captured when the animation starts, so the end callback updates that offer even if the
        // field is later changed by a rebind.
        val offer = uiGiveItOffer
        localAnimation.setAnimationListener(object : Animation.AnimationListener {
            override fun onAnimationEnd(animation: Animation?) {
                // After sliding out, switch the offer to loaded and slide the new status back in
                if (!show) {
                    // This triggers the status observers. Their LOADED branch applies the same
                    // styling as the restyle below.
                    offer?.status?.value = UiGiveItOffer.UiOfferStatus.LOADED
                    viewBinding.tvAddedStatus.apply {
                        background = null
                        setTypeface(typeface, Typeface.BOLD)
                        setTextColor(ContextCompat.getColor(view.context, R.color.loyalty_red))
                        text = UiGiveItOffer.UiOfferStatus.LOADED.value
                        setStatusTextViewDrawable(R.drawable.ic_chevron_right, true)
                    }
                    animateStatus(view, true)
                }
            }

            override fun onAnimationRepeat(animation: Animation?) {
            }

            override fun onAnimationStart(animation: Animation?) {
            }
        })
    }

    /**
     * The spinner takes the status text's place. The text is GONE, so it also gives up its space
     * in the layout.
     */
    private fun showLoadingUi() {
        viewBinding.pbAddingOffer.visibility = View.VISIBLE
        viewBinding.tvAddedStatus.visibility = View.GONE
    }
}
