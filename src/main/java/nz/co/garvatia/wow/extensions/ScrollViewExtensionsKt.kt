/*
 * Reports whether the view is at least partly visible; any exception counts as not visible.
 */
package nz.co.garvatia.wow.extensions

import android.graphics.Rect
import android.view.View
import androidx.core.widget.NestedScrollView

fun NestedScrollView.isViewVisible(view: View): Boolean {
    return try {
        val bounds = Rect()
        this.getHitRect(bounds)
        view.getLocalVisibleRect(bounds)
    } catch (e: Exception) {
        false
    }
}
