/*
 * Displays one band tile as a video, a Lottie animation or an image, sized from the parent band's
 * item count and aspect ratio, with an optional collapsible legal conditions block. bind computes
 * the pixel size first, then runs one of the three setup methods by media type. Each setup method
 * shows its own view and hides the others. The ExoPlayer is created lazily for video tiles,
 * released when the view leaves the window and rebuilt on reattach. The overlay forwards taps to
 * the TilesListener, and the conditions section expands or collapses the legal text.
 */
package com.drateza.coreui.screens.band.viewholders

import android.net.Uri
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.airbnb.lottie.LottieAnimationView
import com.google.android.exoplayer2.ExoPlayer
import com.google.android.exoplayer2.ExoPlayerFactory
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.source.ExtractorMediaSource
import com.google.android.exoplayer2.ui.PlayerView
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory
import com.drateza.coreui.R
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.isVisible
import com.drateza.coreui.extensions.show
import com.drateza.coreui.extensions.showDebugInformation
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.drateza.coreui.screens.band.callbacks.TilesListener
import com.drateza.middleware.models.response.bands.Tile
import com.synovo.common.utils.DisplayUtil
import timber.log.Timber
import kotlin.math.ceil

class TileViewHolder(
    view: View,
    private val tilesListener: TilesListener?
) : BandViewHolder(view) {

    /**
     * Set by bind; onViewAttachedToWindow checks isInitialized before reading it, because attach
     * can happen before any bind.
     */
    private lateinit var tile: Tile
    private val lottiAnimation: LottieAnimationView = itemView.findViewById(R.id.lv_animation)
    private val pvVideo: PlayerView = itemView.findViewById(R.id.pv_video)
    private val tileImage: ImageView = itemView.findViewById(R.id.iv_tile_image)
    private val tileOverlay: View = itemView.findViewById(R.id.tile_overlay)
    private val tvConditionTitle = itemView.findViewById<TextView>(R.id.tv_condition_apply_title)
    private val tvConditionDetail = itemView.findViewById<TextView>(R.id.tv_condition_detail)
    private val conditionsSection = itemView.findViewById<View>(R.id.conditions_section)
    private val ivConditionArrow = itemView.findViewById<ImageView>(R.id.iv_condition_apply_arrow)
    private val debugModeCt = itemView.findViewById<FrameLayout>(R.id.debug_mode_ct)
    private val marginInPixels: Int

    /**
     * -90 is applied when the detail text collapses and -270 when it expands.
     */
    private val arrowRotationShow = -90F
    private val arrowRotationHide = -270F
    /**
     * Non-null only between setupVideo and release; null tells setupVideo and the attach hook that
     * a new player must be built.
     */
    private var player: ExoPlayer? = null
    /**
     * Starts at 1 px and changes only when a band with an aspect ratio is bound, so a tile without
     * one keeps the size of the last tile bound to this holder.
     */
    private var itemWidthPx = 1
    private var itemHeightPx = 1

    init {
        // Computed once per holder and subtracted once from the full screen width in bind.
        marginInPixels = DisplayUtil.dpToPx(itemView.context.resources.getDimension(R.dimen.band_page_margin)).toInt()
    }

    fun bind(tile: Tile) {
        this.tile = tile
        val band = tile.parentBand
        if (band != null) {
            val aspectRatio = band.aspectRatio;
            if (aspectRatio != null) {
                val maxItemsPerRow = band.count
                val widthLessMargins = DisplayUtil.getScreenWidthInPixels() - marginInPixels
                // A missing or non-positive count means one item per row.
                itemWidthPx = (widthLessMargins / (maxItemsPerRow?.takeIf { it > 0 } ?: 1))
                // Width uses integer division and height rounds up. For example, a 1080 px screen,
                // a 48 px margin and count 3 give (1080 - 48) / 3 = 344 px wide, and a ratio of
                // 1.5 gives ceil(229.33) = 230 px high.
                itemHeightPx = ceil(itemWidthPx * 1.0f / aspectRatio.calculatedAspectRatio).toInt()
            }
            Timber.d("Tile: ${tile.content?.name} width: $itemWidthPx height: $itemHeightPx")
        }

        // Exactly one setup runs per bind, and each one hides the views the other two show.
        when (tile.getContentMimeType(itemView.context)) {
            Tile.ContentMediaType.VIDEO -> setupVideo()
            Tile.ContentMediaType.ANIMATION -> setupAnimation()
            Tile.ContentMediaType.IMAGE -> setupImage()
        }
        setupConditionsView()
        debugModeCt.showDebugInformation(tile.toString())

        // Listeners are set again on each bind, so a click reports the tile passed to this bind.
        tileOverlay.setOnClickListener {
            tilesListener?.onTileSelect(tile)
        }

        conditionsSection.setOnClickListener {
            toggleConditionArrow()
        }
    }

    override fun onViewAttachedToWindow() {
        super.onViewAttachedToWindow()
        // Restores the player that detach released, but only for a bound video tile that has no
        // live player.
        if (::tile.isInitialized && player == null &&
            tile.getContentMimeType(itemView.context) == Tile.ContentMediaType.VIDEO) {
            setupVideo()
        }
    }

    override fun onViewDetachedFromWindow() {
        super.onViewDetachedFromWindow()
        releaseVideoPlayerIfRequired()
    }

    private fun releaseVideoPlayerIfRequired() {
        player?.release()
        // Clearing the field makes the next setupVideo build a fresh player instead of using a
        // released one.
        player = null
    }

    private fun setupVideo() {
        lottiAnimation.hide()
        // The overlay that carries the tile click is hidden for video tiles.
        tileOverlay.hide()
        tileImage.hide()
        pvVideo.show()
        pvVideo.layoutParams.apply {
            height = itemHeightPx
            width = itemWidthPx
        }
        // The video address is read from the content's imageUrl; when it is null the player view
        // is shown but nothing is prepared.
        tile.content?.imageUrl?.let {uriString ->
            if (player == null) {
                val builder = ExoPlayerFactory.newSimpleInstance(itemView.context)
                player = builder
                pvVideo.player = builder
            }
            val dataSourceFactory = DefaultDataSourceFactory(itemView.context, "TWG Android")
            val videoSource = ExtractorMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(uriString))
            player?.prepare(videoSource)
            player?.playWhenReady = true
            // Loop video to make it infinite
            player?.repeatMode = Player.REPEAT_MODE_ALL
        }

    }

    private fun setupAnimation() {
        lottiAnimation.show()
        tileImage.hide()

        tileOverlay.show()
        pvVideo.hide()

        lottiAnimation.layoutParams.apply {
            height = itemHeightPx
            width = itemWidthPx
        }
        tile.content?.imageUrl?.let {
            // Lottie fetches and plays the animation from the URL itself.
            lottiAnimation.setAnimationFromUrl(it)
        }
    }

    private fun setupImage() {
        lottiAnimation.hide()
        tileImage.show()
        tileOverlay.show()
        pvVideo.hide()
        // Only the height is set on the layout params, while the loader gets both the width and
        // the height.
        tileImage.layoutParams.height = itemHeightPx

        tileImage.loadImageFromUrl(
            tile.content?.imageUrl,
            itemWidthPx,
            itemHeightPx
        )
    }

    private fun setupConditionsView() {
        // With legal text present, the section, title and arrow are shown, and the detail starts
        // collapsed on every bind.
        if (tile.content?.legalText.isNullOrEmpty()) {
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
        // Without legal text there is nothing to expand, so the click is ignored.
        if (tile.content?.legalText.isNullOrEmpty()) {
            return
        }
        if (tvConditionDetail.isVisible()) {
            tvConditionDetail.visibility = View.GONE
            ivConditionArrow.rotation = arrowRotationShow
        } else {
            tvConditionDetail.visibility = View.VISIBLE
            // The text is set only when expanding, and the listener hears only expansions, not
            // collapses.
            tvConditionDetail.text = tile.content?.legalText
            ivConditionArrow.rotation = arrowRotationHide
            tilesListener?.onTileConditionToggle(tile)
        }
    }
}
