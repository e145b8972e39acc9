/*
 * Shows a horizontal carousel of give-it items inside a band row and decides from each section
 * whether it is visible. The init block sets up the RecyclerView once per holder: layout manager,
 * CustomSnapHelper, padding decorator and the single CarouselAdapter. After that, bind only
 * changes the data and visibility. Loading and error sections hide the list. Every other section
 * goes through setupCarousel, which either hides the list, shows a single item, or shows several
 * items with a dot indicator.
 */
package com.drateza.coreui.screens.band.viewholders.giveit

import android.view.View

import androidx.core.content.ContextCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.drateza.coreui.R
import com.drateza.coreui.customviews.CirclePagerIndicatorDecoration
import com.drateza.coreui.databinding.BandLoyaltyCarouselPillbarBinding
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.screens.band.CarouselItemDecorator
import com.drateza.coreui.screens.band.adapters.CarouselAdapter
import com.drateza.coreui.screens.band.callbacks.GiveItListener
import com.drateza.coreui.screens.band.model.UiGiveItCause
import com.drateza.coreui.screens.band.sections.ErrorGiveItCarouselPillbarSection
import com.drateza.coreui.screens.band.sections.GiveItCarouselPillbarSection
import com.drateza.coreui.screens.band.sections.LoadingGiveItCarouselPillbarSection
import com.drateza.coreui.screens.band.viewholders.BandViewHolder

class GiveItCarouselPillbarViewHolder(
    view: View,
    private val giveItListener: GiveItListener?,
    lifecycleOwner: LifecycleOwner,
    longRunningDealDays: LiveData<Int>
) : BandViewHolder(view) {

    /**
     * A single adapter serves each holder, so rebinding replaces its items instead of building a
     * new adapter.
     */
    private val carouselAdapter = CarouselAdapter(
        giveItListener,
        lifecycleOwner,
        longRunningDealDays
    )

    private val rvIndicatorColourActive = ContextCompat.getColor(itemView.context, R.color.lick_red)
    private val rvIndicatorColourInactive = ContextCompat.getColor(itemView.context, R.color.grey_300)
    /**
     * The same instance is reused so setupCarousel can remove it and add it again without stacking
     * copies.
     */
    private val circlePagerIndicatorDecoration = CirclePagerIndicatorDecoration(rvIndicatorColourActive, rvIndicatorColourInactive)

    private val viewBinding: BandLoyaltyCarouselPillbarBinding = BandLoyaltyCarouselPillbarBinding.bind(itemView)

    companion object {}

    init {

        // The empty listener makes the row clickable, but a tap on it does nothing.
        itemView.setOnClickListener { }

        // Setup recycler view
        viewBinding.rvLoyaltyBandData.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.HORIZONTAL, false)
        CustomSnapHelper().attachToRecyclerView(viewBinding.rvLoyaltyBandData)
        // The padding is in pixels. Because resources is read with ?., the decorator can receive
        // null.
        viewBinding.rvLoyaltyBandData.addItemDecoration(CarouselItemDecorator(itemView.context.resources?.getDimensionPixelSize(R.dimen.loyalty_carousel_item_horizontal_padding)))
        viewBinding.rvLoyaltyBandData.adapter = carouselAdapter
    }

    fun bind(giveItCarouselPillbarSection: GiveItCarouselPillbarSection) {
        when (giveItCarouselPillbarSection) {
            is LoadingGiveItCarouselPillbarSection -> viewBinding.rvLoyaltyBandData.hide()
            is ErrorGiveItCarouselPillbarSection -> viewBinding.rvLoyaltyBandData.hide()
            else -> setupCarousel(giveItCarouselPillbarSection)
        }
    }

    private fun setupCarousel(giveItCarouselPillbarSection: GiveItCarouselPillbarSection) {
        // Removing the indicator first means rebinding never adds it twice, and it is dropped when
        // the new list has only one item.
        viewBinding.rvLoyaltyBandData.removeItemDecoration(circlePagerIndicatorDecoration)
        // The list is only non-null inside also; a null list falls to the elvis branch and is
        // hidden.
        giveItCarouselPillbarSection.giveItItems?.also {
            when {
                it.isEmpty() -> viewBinding.rvLoyaltyBandData.hide()
                // A single cause is not shown as a carousel. A single item of any other type
                // is shown without the indicator.
                it.size == 1 && it[0] is UiGiveItCause -> viewBinding.rvLoyaltyBandData.hide()
                // For example, three items get the indicator and are shown, while one non-cause
                // item falls to the else branch and is shown without dots.
                it.size > 1 -> {
                    viewBinding.rvLoyaltyBandData.addItemDecoration(circlePagerIndicatorDecoration)
                    carouselAdapter.setGiveItCarouselItems(it)
                    viewBinding.rvLoyaltyBandData.show()
                }
                else -> {
                    carouselAdapter.setGiveItCarouselItems(it)
                    viewBinding.rvLoyaltyBandData.show()
                }
            }
        } ?: viewBinding.rvLoyaltyBandData.hide()
    }
}
