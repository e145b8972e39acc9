/*
 * Shows one Instagram post in a list row: the picture is stretched to a square as wide as the
 * screen minus a margin, and a numbered tag view for each product is placed over it at the
 * product's coordinate. bind loads the picture into a custom Glide target; once the bitmap arrives
 * it is scaled and addTag places the tags. Tapping a tag reads the product stored on the tag view,
 * fills a tooltip layout with image, name, options, price and add-to-cart state, and shows it with
 * EasyDialog. Tooltip buttons forward to the InstagramListener and dismiss the dialog held in
 * easyDialog.
 */
package com.drateza.coreui.screens.band.viewholders

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.request.target.CustomTarget
import com.bumptech.glide.request.transition.Transition
import com.google.android.material.button.MaterialButton
import com.michael.easydialog.EasyDialog
import com.drateza.coreui.R
import com.drateza.coreui.extensions.getProductAddToCartStateAndText
import com.drateza.coreui.extensions.getProductOptionsText
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.drateza.coreui.imageprocessing.loadImageFromUrlWithCustomTarget
import com.drateza.coreui.screens.band.callbacks.InstagramListener
import com.drateza.middleware.models.response.bands.InstagramItem
import com.drateza.middleware.models.response.bands.InstagramProduct
import com.synovo.common.utils.DisplayUtil
import com.synovo.common.utils.getCurrencyFormattedPrice

import dagger.hilt.android.internal.managers.ViewComponentManager

class InstagramItemViewHolder(
    itemView: View,
    private val instagramListener: InstagramListener?
) : RecyclerView.ViewHolder(itemView) {
    private val image: ImageView = itemView.findViewById(R.id.iv_instagram_picture)
    private val imageContainer: FrameLayout = itemView.findViewById(R.id.instagram_image_container)
    private val title: TextView = itemView.findViewById(R.id.tv_title)

    private val layoutInflater: LayoutInflater
    private val horizontalMargin: Int
    private val imageSide: Int
    private val tagContainerDimen: Int
    private val colorOutside: Int
    private val colorBackground: Int

    init {
        layoutInflater = LayoutInflater.from(itemView.context)
        horizontalMargin = itemView.context.resources
            .getDimensionPixelSize(R.dimen.instagram_card_horizontal_margin)
        // For a 1080-pixel screen and a 48-pixel margin the square side is 1080 - 48 = 1032
        // pixels.
        imageSide = DisplayUtil.getScreenWidthInPixels() - horizontalMargin
        tagContainerDimen = itemView.context.resources
            .getDimensionPixelSize(R.dimen.instagram_tag_container_dimen)
        colorOutside = ContextCompat.getColor(itemView.context, R.color.black_transparent_80)
        colorBackground = ContextCompat.getColor(itemView.context, R.color.white)

        // The bitmap in bind is scaled to this same square, so tag margins computed from imageSide
        // line up with the picture.
        val layoutParams = ConstraintLayout.LayoutParams(imageSide, imageSide)
        image.layoutParams = layoutParams
    }

    /**
     * One listener serves every tag view; the product comes from the clicked view's tag, not from
     * a closure.
     */
    private val tagClickListener: View.OnClickListener = View.OnClickListener {
        showToolTip(it)
    }

    /**
     * Holds only the latest tooltip, which dismissTooltip closes.
     */
    private var easyDialog: EasyDialog? = null

    private fun showToolTip(v: View) {
        // Show tip from tag
        val anchor = v.findViewById<View>(R.id.instagram_tag_number)
        val coordinateOnScreen = IntArray(2)
        val screenHeight = DisplayUtil.getScreenHeightInPixels()

        anchor.getLocationOnScreen(coordinateOnScreen)
        // A tag whose top is below the middle of the screen gets GRAVITY_TOP; one in the upper
        // half or exactly at the middle gets GRAVITY_BOTTOM, e.g. y=1200 on a 2000-pixel screen
        // gives GRAVITY_TOP.
        val gravity = if (coordinateOnScreen[1] > screenHeight / 2)
            EasyDialog.GRAVITY_TOP
        else
            EasyDialog.GRAVITY_BOTTOM

        // Show instagram product tooltip
        val product = v.tag as? InstagramProduct ?: return
        // Reached only when the view's tag holds an InstagramProduct, as addTag sets it; inflated
        // without a parent since it is handed to EasyDialog.
        val tooltipView = layoutInflater.inflate(R.layout.band_instagram_product_tooltip, null)

        // image
        val productImage = tooltipView.findViewById<ImageView>(R.id.iv_product)
        productImage?.loadImageFromUrl(product.singleImage)

        // title
        val productName = tooltipView.findViewById<TextView>(R.id.tv_product_name)
        productName?.text = product.productName

        // options
        val productOptions = tooltipView.findViewById<TextView>(R.id.tv_product_options)
        val optionsText = product.getProductOptionsText()
        if (optionsText.isEmpty()) {
            productOptions.visibility = View.GONE
        } else {
            productOptions.visibility = View.VISIBLE
            productOptions.text = optionsText
        }

        // price
        tooltipView.findViewById<TextView>(R.id.tv_product_price)?.apply {
            val price = product.priceInfo.price
            // A price of zero or less hides the row instead of showing a formatted zero.
            if (price > 0) {
                visibility = View.VISIBLE
                text = getCurrencyFormattedPrice(price)
            } else {
                visibility = View.GONE
            }
        }

        // Shared by the product area and the learn-more button: both report the selection and then
        // close the tooltip.
        val learnMoreClickListener = View.OnClickListener {
            instagramListener?.onInstagramProductSelect(product)
            dismissTooltip()
        }
        tooltipView.findViewById<View>(R.id.product_container).setOnClickListener(learnMoreClickListener)
        tooltipView.findViewById<View>(R.id.btn_learn_more).setOnClickListener(learnMoreClickListener)

        // add to cart
        tooltipView.findViewById<MaterialButton>(R.id.btn_add_to_cart).apply {
            val addToCartStateAndText = product.getProductAddToCartStateAndText()
            // The pair's first value enables the button and its second is a string resource id for
            // the label.
            isEnabled = addToCartStateAndText.first
            text = context.getString(addToCartStateAndText.second)
            setOnClickListener {
                instagramListener?.onInstagramProductAddToCart(product)
                dismissTooltip()
            }
        }

        // The cast is unchecked, so the view's context must be Hilt's FragmentContextWrapper; the
        // dialog is built only when its base context is an Activity, replacing the earlier
        // reference.
        val baseContext = (v.context as ViewComponentManager.FragmentContextWrapper).baseContext
        (baseContext as? Activity)?.let { context ->
            easyDialog = EasyDialog(context)
                .setLayout(tooltipView)
                .setBackgroundColor(colorBackground)
                .setLocationByAttachedView(anchor)
                .setGravity(gravity)
                .setTouchOutsideDismiss(true)
                .setMatchParent(false)
                .setMarginLeftAndRight(24, 24)
                .setOutsideColor(colorOutside)
                .show()
        }

        // Called even when no dialog was built.
        instagramListener?.onInstagramToolTipShow()
    }

    /**
     * Any exception from dismiss is caught and ignored, so it does not reach the click handler.
     */
    private fun dismissTooltip() {
        try {
            easyDialog?.dismiss()
        } catch (e: Exception) {
        }
    }

    private var instagramItem: InstagramItem? = null

    fun bind(item: InstagramItem) {
        // Kept so addTag can number each tag by its product's position in this item's list.
        instagramItem = item
        // Clears tag views from the previous bind, since holders are reused for other items.
        imageContainer.removeAllViews()

        title.text = item.title

        image.loadImageFromUrlWithCustomTarget(
            item.imageURL,
            target = object : CustomTarget<Bitmap>() {
                override fun onResourceReady(
                    resource: Bitmap,
                    transition: Transition<in Bitmap>?
                ) {
                    // Stretches the bitmap to imageSide on both sides whatever its aspect ratio,
                    // without filtering.
                    image.setImageBitmap(
                        Bitmap.createScaledBitmap(
                            resource,
                            imageSide,
                            imageSide,
                            false
                        )
                    )
                    // The factor comes from the source height alone and addTag applies it to x and
                    // y; a 1080-pixel-high bitmap with a 1032 side gives about 0.956.
                    val scalingFactor = imageSide.toFloat() / resource.height
                    item.products?.let {
                        if (it.isNotEmpty()) {
                            for (product in it) {
                                // Tags are added in list order; a null or empty product list adds
                                // none.
                                this@InstagramItemViewHolder.addTag(product, scalingFactor)
                            }
                        }
                    }
                }

                override fun onLoadCleared(placeholder: Drawable?) {}
            }
        )
    }

    private fun addTag(product: InstagramProduct, scalingFactor: Float) {
        // Products without a coordinate get no tag. Half the tag side is subtracted to centre it
        // on the point: x=500, factor 0.956 and a 60-pixel tag give 478 - 30 = 448.
        product.coordinate?.let { coordinate ->
            val left = (coordinate.x * scalingFactor
                - tagContainerDimen.toFloat() / 2.0).toInt()

            // The same coordinate gives the vertical offset: y=300 yields 286.8 - 30 = 256.8,
            // truncated to 256.
            product.coordinate?.let { coordinate ->
                val top = (coordinate.y * scalingFactor
                    - tagContainerDimen.toFloat() / 2.0).toInt()

                val tagView = layoutInflater.inflate(
                    R.layout.band_instagram_item_tag_view,
                    imageContainer,
                    false
                )
                // The label is the 1-based index from indexOf, so equal products share the first
                // one's number, and a null item or list shows "null".
                tagView.findViewById<TextView>(R.id.instagram_tag_number).text =
                    (instagramItem?.products?.indexOf(product)?.plus(1)).toString()

                val params = FrameLayout.LayoutParams(tagContainerDimen, tagContainerDimen)
                // The margins set the tag's top-left corner inside the frame.
                params.setMargins(left, top, 0, 0)
                tagView.layoutParams = params
                tagView.setOnClickListener(tagClickListener)
                // Stored so showToolTip can read the product back from the clicked view.
                tagView.tag = product
                imageContainer.addView(tagView)
            }
        }
    }
}
