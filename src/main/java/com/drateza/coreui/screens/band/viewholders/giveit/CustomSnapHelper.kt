/*
 * Snaps like LinearSnapHelper, but when the target is the item at adapter position 0 and the
 * computed x distance is non-zero, it logs that distance and subtracts 8dp converted to pixels.
 */
package com.drateza.coreui.screens.band.viewholders.giveit

import android.view.View

import androidx.recyclerview.widget.LinearSnapHelper
import androidx.recyclerview.widget.RecyclerView

import com.synovo.common.utils.DeviceUtil

import timber.log.Timber

class CustomSnapHelper : LinearSnapHelper() {

    override fun calculateDistanceToFinalSnap(layoutManager: RecyclerView.LayoutManager, targetView: View): IntArray? {
        return super.calculateDistanceToFinalSnap(layoutManager, targetView)?.apply {
            // A null result from the parent, or an x distance already 0, is returned unchanged, so
            // an item that is already snapped is not moved.
            if (layoutManager.getPosition(targetView) == 0
                    && getOrNull(0) != null
                    && this[0] != 0) {

                Timber.d(this[0].toString())

                // Shift the snap distance of the first item back by 8dp
                this[0] -= DeviceUtil.dpToPx(8f).toInt()
            }
        }
    }
}
