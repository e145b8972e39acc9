/*
 * Hides the title toast once its fade-out animation finishes, and ignores the start and repeat
 * callbacks.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import android.view.View
import android.view.animation.Animation
import android.widget.LinearLayout

class ToastFadeOutListener(private val titleToast: LinearLayout) : Animation.AnimationListener {
    override fun onAnimationStart(animation: Animation) {

    }

    override fun onAnimationEnd(animation: Animation) {
        // GONE, unlike INVISIBLE, also frees the toast's layout space.
        titleToast.visibility = View.GONE
    }

    override fun onAnimationRepeat(animation: Animation) {

    }
}
