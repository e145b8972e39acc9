/*
 * Shows a band that collapses to a single image when the section has no products, or expands into
 * a product list under it. The constructor wires one ProductAdapter, layout manager and item
 * decoration into the RecyclerView once, so each bind only swaps the container background, the
 * image and the list contents. A tap on the image goes to the optional NowForLessListener whatever
 * the section holds.
 */
package com.drateza.coreui.screens.band.viewholders

import android.view.View
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.R
import com.drateza.coreui.databinding.BandNowForLessBinding
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.imageprocessing.loadImageDrawable
import com.drateza.coreui.products.ProductActionListener
import com.drateza.coreui.products.ProductAdapter
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.screens.band.NowForLessItemDecorator
import com.drateza.coreui.screens.band.callbacks.NowForLessListener
import com.drateza.coreui.screens.band.sections.NowForLessSection

class NowForLessViewHolder(
    view: View,
    listener: ProductActionListener?,
    lifecycleOwner: LifecycleOwner,
    data: LiveData<*>?,
    private val nowForLessListener: NowForLessListener?,
    priceMapper: PriceMapper
) : BandViewHolder(view) {

    /**
     * The cast is unchecked, so the caller must pass LiveData that emits a list, or null; the
     * adapter keeps this same LiveData for the holder's whole life.
     */
    @Suppress("UNCHECKED_CAST")
    private val productAdapter =
        ProductAdapter(lifecycleOwner, priceMapper, data as LiveData<out List<Any>?>?, listener, false)
    /**
     * With no orientation given, LinearLayoutManager lays the products out vertically.
     */
    private val linearLayoutManager = LinearLayoutManager(itemView.context)
    private val itemDecor: RecyclerView.ItemDecoration = NowForLessItemDecorator(itemView.context)

    private val binding = BandNowForLessBinding.bind(itemView)

    init {
        with(binding.rvNowForLessProducts) {
            layoutManager = linearLayoutManager
            adapter = productAdapter
            addItemDecoration(itemDecor)
            // Nested scrolling is off, so the inner list does not take part in nested scrolling
            // with its parent and its items move with the outer scroll.
            isNestedScrollingEnabled = false
        }
        binding.ivNowForLess.setOnClickListener {
            nowForLessListener?.onNowForLessSelect()
        }
    }

    internal fun bind(nowForLessSection: NowForLessSection) {
        // A null or empty product list selects the collapsed look: plain background, plain image
        // and a hidden list. submitList is not called in that case, so the adapter keeps whatever
        // list it held before.
        if (nowForLessSection.productSections.isNullOrEmpty()) {
            binding.containerNowForLess.background =
                AppCompatResources.getDrawable(
                    itemView.context,
                    R.drawable.background_now_for_less
                )
            binding.ivNowForLess.loadImageDrawable(R.drawable.browse_history)
            binding.rvNowForLessProducts.hide()
        } else {
            binding.containerNowForLess.background =
                AppCompatResources.getDrawable(
                    itemView.context,
                    R.drawable.background_now_for_less_expanded
                )
            binding.ivNowForLess.loadImageDrawable(R.drawable.browse_history_alert)

            // The new list is handed to the adapter before the RecyclerView is made visible.
            productAdapter.submitList(nowForLessSection.productSections)
            binding.rvNowForLessProducts.show()
        }
    }

}
