package com.drateza.coreui.customviews.heartanimation

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.appcompat.widget.AppCompatImageView

/**
 * The wishlist toggle of a product: filled while the product is on the wishlist, outlined
 * otherwise. onClick flips it and tells the listener which way it went.
 */
class WishlistHeart @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AppCompatImageView(context, attrs) {

    private var liked = false
    private var onLikeListener: WishlistHeartListener? = null

    init {
        setLiked(false)
    }

    fun setLiked(liked: Boolean) {
        this.liked = liked
        setImageResource(if (liked) android.R.drawable.btn_star_big_on else android.R.drawable.btn_star_big_off)
    }

    fun isLiked() = liked

    fun setOnLikeListener(listener: WishlistHeartListener?) {
        onLikeListener = listener
    }

    fun onClick(view: View) {
        setLiked(!liked)
        if (liked) onLikeListener?.addToWishlist(this) else onLikeListener?.removeFromWishlist(this)
    }
}
