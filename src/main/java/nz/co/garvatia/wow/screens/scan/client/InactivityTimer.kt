package nz.co.garvatia.wow.screens.scan.client

import android.app.Activity
import android.os.Handler
import android.os.Looper

/**
 * Closes the scanner when nothing has been scanned for five minutes, so the camera is not left
 * running. Each scan restarts the count; the count stops while the scanner is paused.
 */
class InactivityTimer(private val activity: Activity) {

    private val handler = Handler(Looper.getMainLooper())
    private val finishActivity = Runnable { activity.finish() }

    @Synchronized
    fun onActivity() {
        handler.removeCallbacks(finishActivity)
        handler.postDelayed(finishActivity, INACTIVITY_DELAY_MS)
    }

    @Synchronized
    fun onPause() {
        handler.removeCallbacks(finishActivity)
    }

    @Synchronized
    fun onResume() {
        onActivity()
    }

    fun shutdown() {
        onPause()
    }

    private companion object {
        const val INACTIVITY_DELAY_MS = 5 * 60 * 1000L
    }
}
