/*
 * Glide helpers for ImageView: loading a URL with optional size, placeholder, listener and
 * cross-fade, loading a drawable resource, clearing the view, and fetching a URL as a Bitmap into
 * a caller's target. Each call starts its own Glide request tied to the view's context.
 */
package com.drateza.coreui.imageprocessing

import android.graphics.Bitmap
import android.graphics.drawable.Drawable
import android.widget.ImageView

import androidx.annotation.DrawableRes

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestListener
import com.bumptech.glide.request.RequestOptions
import com.bumptech.glide.request.target.CustomTarget
import com.drateza.coreui.R

fun ImageView.loadImageFromUrl(
    url: String?,
    width: Int? = null,
    height: Int? = null,
    @DrawableRes placeHolderDrawableResourceId: Int? = R.drawable.photo_loading,
    requestListener: RequestListener<Drawable>? = null,
    enableCrossFadeEffect: Boolean = true,
) {
    var requestManager = Glide.with(context).load(url)
    // A null placeholder id skips the placeholder; by default photo_loading shows while the image
    // loads.
    placeHolderDrawableResourceId?.run { requestManager.placeholder(placeHolderDrawableResourceId) }
    // The size override applies only when both width and height are given; one alone is ignored.
    if (width != null && height != null) requestManager = requestManager.apply(
        RequestOptions.overrideOf(width, height)
    )
    requestListener?.run { requestManager.addListener(requestListener) }
    // Cross-fade is on by default; either branch starts the load into this view.
    if (enableCrossFadeEffect) requestManager.transition(DrawableTransitionOptions.withCrossFade()).into(this)
    else requestManager.into(this)
}

fun ImageView.loadImageDrawable(@DrawableRes drawableResourceId: Int) {
    Glide.with(context).load(drawableResourceId).into(this)
}

fun ImageView.clearImage() {
    // Emptying the drawable clears the view at once, and Glide's clear cancels any pending request
    // for it so a late result cannot refill the view.
    setImageDrawable(null)
    Glide.with(context).clear(this)
}

/**
 * Loads url as a bitmap and hands it to target instead of showing it in this view.
 */
fun ImageView.loadImageFromUrlWithCustomTarget(url: String?, target: CustomTarget<Bitmap>) {
    Glide.with(context).asBitmap().load(url).into(target)
}
