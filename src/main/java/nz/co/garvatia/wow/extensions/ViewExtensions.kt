package nz.co.garvatia.wow.extensions

import android.graphics.Rect
import android.view.View
import android.view.animation.CycleInterpolator
import android.view.animation.TranslateAnimation

/**
 * Shakes the view sideways to draw attention to it.
 */
fun View.animateShake() {
    startAnimation(TranslateAnimation(0f, 10f * resources.displayMetrics.density, 0f, 0f).apply {
        duration = 500
        interpolator = CycleInterpolator(4f)
    })
}

/**
 * Scrolls the view's scrolling parents until the whole view is on screen.
 */
fun View.requestOnScreen() {
    requestRectangleOnScreen(Rect(0, 0, width, height), false)
}
