/*
 * Reads device and app facts through the application context held by TwgCommonLib: the Android ID,
 * the app's label and package name, and a dp-to-pixel conversion. The name lookups log and fall
 * back on any exception, null for the label and an empty string for the package.
 */
package com.synovo.common.utils

import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager
import android.content.res.Resources
import android.provider.Settings
import android.util.DisplayMetrics
import android.util.Log
import com.synovo.common.TwgCommonLib
import kotlin.math.roundToInt

object DeviceUtil {

    private val TAG = DeviceUtil::class.java.simpleName

    /**
     * No try/catch here, unlike the name lookups, so failures propagate to the caller.
     */
    fun getDeviceId(): String =
        Settings.Secure.getString(
            TwgCommonLib.instance().applicationContext.contentResolver,
            Settings.Secure.ANDROID_ID
        )

    fun getApplicationName(): String? {
        return try {
            val context = TwgCommonLib.instance().applicationContext
            val packageName = context.packageName
            val packageManager: PackageManager = context.packageManager
            val applicationInfo: ApplicationInfo = packageManager.getApplicationInfo(packageName, 0)
            packageManager.getApplicationLabel(applicationInfo).toString()
        } catch (ex: Exception) {
            Log.e(TAG, "Error while reading application name", ex)
            null
        }
    }

    fun getPackageName(): String {
        return try {
            val context = TwgCommonLib.instance().applicationContext
            val packageName = context.packageName
            packageName
        } catch (ex: Exception) {
            Log.e(TAG, "Error while reading application name", ex)
            ""
        }
    }

    fun dpToPx(dp: Float): Float {
        // Uses system-wide metrics: at densityDpi 480 the factor is 480/160 = 3, so 2.5dp gives
        // 7.5 and rounds to 8px.
        return (dp * (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())).roundToInt()
            .toFloat()
    }
}
