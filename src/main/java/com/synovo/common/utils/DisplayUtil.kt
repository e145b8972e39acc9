/*
 * Screen and UI helpers built on the application context from TwgCommonLib: screen size, dp and
 * dimension conversion, hiding the keyboard and copying text. The window manager is fetched on
 * first use and cached in the object for later size queries.
 */
package com.synovo.common.utils

import android.app.Activity
import android.app.Service
import android.content.ClipData
import android.content.ClipboardManager
import android.content.res.Resources
import android.graphics.Point
import android.util.DisplayMetrics
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import androidx.core.content.ContextCompat
import com.synovo.common.TwgCommonLib
import kotlin.math.roundToInt

object DisplayUtil {

    /**
     * Filled only by the windowManager getter; read it through that getter, never directly.
     */
    private lateinit var mWindowManager: WindowManager

    fun getScreenWidthInPixels(): Int {
        val mDefaultDisplay = windowManager?.defaultDisplay
        val size = Point()
        mDefaultDisplay?.getSize(size)

        return size.x
    }

    fun getScreenHeightInPixels(): Int {
        val size = Point()
        // If there is no display, size stays 0,0 and the height returned is 0.
        windowManager?.defaultDisplay?.getSize(size)

        return size.y
    }

    private val windowManager: WindowManager
        get() {
            if (!::mWindowManager.isInitialized) {
                mWindowManager = TwgCommonLib.instance().applicationContext
                        .getSystemService(Service.WINDOW_SERVICE) as WindowManager
            }

            return mWindowManager
        }

    fun dpToPx(dp: Float): Float {
        return (dp * (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).roundToInt().toFloat()
    }

    /**
     * Returns -1 when the lookup throws, for example for an unknown resource id.
     */
    fun dimensionInPixels(dimensionId: Int) = try {
        TwgCommonLib.instance().applicationContext.resources.getDimensionPixelSize(dimensionId)
    } catch (e: Exception) {
        -1
    }

    fun hideKeyboard(activity: Activity) {
        val inputMethodManager = activity.getSystemService(Activity.INPUT_METHOD_SERVICE) as InputMethodManager
        // Flags 0 hides the keyboard however it was shown.
        inputMethodManager.hideSoftInputFromWindow(activity.window.decorView.windowToken, 0)
    }

    fun copyToClipboard(text: String) {
        val clipboard = ContextCompat.getSystemService(TwgCommonLib.instance().applicationContext, ClipboardManager::class.java)
        // The label describes the clip to the system; only the text is pasted.
        val clip = ClipData.newPlainText("label", text)
        clipboard?.setPrimaryClip(clip)
    }
}
