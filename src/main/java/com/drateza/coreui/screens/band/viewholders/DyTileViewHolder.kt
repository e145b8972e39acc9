/*
 * Binds one DYTile to a grid cell on a band page. bind stores the tile, sets its accessibility
 * label and click handlers, sizes and loads the image, and resets the disclaimer area. When the
 * view is attached, margins come from the tile's width mode or its grid column. Attaching
 * therefore needs a prior bind, because both steps read the lateinit tile. Tapping the conditions
 * row expands or collapses the disclaimer, and a tap elsewhere reports the tile to the optional
 * listener.
 */
package com.drateza.coreui.screens.band.viewholders

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import com.drateza.coreui.R
import com.drateza.coreui.extensions.isVisible
import com.drateza.coreui.extensions.showDebugInformation
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.drateza.coreui.screens.band.callbacks.DyTileListener
import com.drateza.middleware.models.response.weldevex.DYTile
import com.synovo.common.utils.DisplayUtil
import kotlin.math.ceil
import timber.log.Timber

class DyTileViewHolder(
    view: View,
    private val dyTileListener: DyTileListener?
) : BandViewHolder(view) {

    private val ivTileImage: ImageView = itemView.findViewById(R.id.iv_tile_image)

    private val tvConditionTitle: TextView = itemView.findViewById(R.id.tv_condition_apply_title)
    private val tvConditionDetail: TextView = itemView.findViewById(R.id.tv_condition_detail)

    private val conditionsSection: View = itemView.findViewById(R.id.conditions_section)
    private val ivConditionArrow: ImageView = itemView.findViewById(R.id.iv_condition_apply_arrow)

    private val debugModeCt: FrameLayout = itemView.findViewById(R.id.debug_mode_ct)

    /**
     * Only bind sets this. setViewMargins and the click handlers read it, so they depend on an
     * earlier bind.
     */
    lateinit var tile: DYTile
        private set

    private val arrowRotationShow = -90F
    /**
     * This evaluates to -270 degrees, which looks the same as 90. It is used while the disclaimer
     * text is expanded.
     */
    private val arrowRotationHide = -360F + 90F
    /**
     * Both start at 1 and keep the last computed size across binds, so a tile without aspectRatio
     * reuses the previous size.
     */
    private var itemWidthPx = 1
    private var itemHeightPx = 1

    fun bind(dyTile: DYTile) {
        this.tile = dyTile
        // For example, the name "Summer Sale" gives "dy_tile_summer_sale", and a null name gives
        // "dy_tile_".
        itemView.contentDescription = "dy_tile_${(dyTile.name ?: "").lowercase().replace(" ", "_")}"

        itemView.setOnClickListener {
            // The property is read at click time, so the listener gets the tile from the latest
            // bind.
            dyTileListener?.onDyTileSelect(tile)
        }
        conditionsSection.setOnClickListener { toggleConditionArrow() }

        setupImage()
        setupConditionsView()
        debugModeCt.showDebugInformation(tile.toString())
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        setViewMargins()
    }

    private fun setViewMargins() {
        val layoutParams = itemView.layoutParams as GridLayoutManager.LayoutParams
        if (tile.isFullWidthTile()) {
            val marginPx: Int = DisplayUtil.dimensionInPixels(R.dimen.band_page_margin)
            layoutParams.leftMargin = marginPx
            layoutParams.rightMargin = marginPx
        } else {
            // Column 0 gets the full margin on its outer left and half on its inner side, and
            // column 1 the mirror. Two columns therefore end up one full margin apart; with a 16px
            // margin that is 16/8 and 8/16. Other span indices keep their current margins.
            when (layoutParams.spanIndex) {
                0 -> {
                    layoutParams.leftMargin =
                        DisplayUtil.dimensionInPixels(R.dimen.band_page_margin)
                    layoutParams.rightMargin =
                        DisplayUtil.dimensionInPixels(R.dimen.band_page_margin) / 2
                }

                1 -> {
                    layoutParams.leftMargin =
                        DisplayUtil.dimensionInPixels(R.dimen.band_page_margin) / 2
                    layoutParams.rightMargin =
                        DisplayUtil.dimensionInPixels(R.dimen.band_page_margin)
                }
            }
        }
    }

    private fun setupImage() {
        tile.aspectRatio?.let {
            // With a 1080px screen and a count of 2, the width is 540px. A calculatedAspectRatio
            // of 1.5 then gives a height of ceil(360.0) = 360px.
            itemWidthPx = DisplayUtil.getScreenWidthInPixels() / tile.count
            itemHeightPx = ceil((itemWidthPx * 1.0f / it.calculatedAspectRatio)).toInt()
        }
        ivTileImage.layoutParams.height = itemHeightPx

        Timber.d("Tile: ${tile.name} width: $itemWidthPx height: $itemHeightPx")

        ivTileImage.loadImageFromUrl(tile.image, itemWidthPx, itemHeightPx)
    }

    private fun setupConditionsView() {
        // A disclaimer of only whitespace counts as absent and hides the whole section. Otherwise
        // the detail text always starts collapsed after bind.
        if (tile.disclaimer.isNullOrBlank()) {
            tvConditionTitle.visibility = View.GONE
            conditionsSection.visibility = View.GONE
            tvConditionDetail.visibility = View.GONE
            ivConditionArrow.visibility = View.GONE
        } else {
            tvConditionTitle.visibility = View.VISIBLE
            conditionsSection.visibility = View.VISIBLE
            tvConditionDetail.visibility = View.GONE
            ivConditionArrow.visibility = View.VISIBLE
        }
    }

    private fun toggleConditionArrow() {
        if (!tile.disclaimer.isNullOrEmpty()) {
            // The visibility of the detail text is the expand state that this toggle flips.
            if (tvConditionDetail.isVisible()) {
                tvConditionDetail.visibility = View.GONE
                ivConditionArrow.rotation = arrowRotationShow
            } else {
                tvConditionDetail.visibility = View.VISIBLE
                tvConditionDetail.text = tile.disclaimer
                ivConditionArrow.rotation = arrowRotationHide
            }
        }
    }
}
