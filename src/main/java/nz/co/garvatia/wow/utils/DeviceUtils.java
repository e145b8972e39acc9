/*
 * Holds device helpers that read the app's version code through the application singleton and
 * convert density-independent pixels to physical pixels.
 */
package nz.co.garvatia.wow.utils;

import android.content.res.Resources;
import android.util.DisplayMetrics;
import android.util.Log;

import nz.co.garvatia.wow.WarehouseApp;

public abstract class DeviceUtils {

    private static final String TAG = DeviceUtils.class.getSimpleName();

    public static int getVersionCode() {
        // Stays 0 if the package lookup throws, so callers get 0 rather than an exception.
        int version = 0;

        try {
            version = WarehouseApp.instance.getPackageManager()
                    .getPackageInfo(WarehouseApp.instance.getPackageName(), 0).versionCode;
        } catch (Exception ex) {
            Log.e(TAG, "Error while reading version code", ex);
        }

        return version;
    }

    public static float dpToPx(float dp) {
        float screenDpi = Resources.getSystem().getDisplayMetrics().densityDpi;
        // densityDpi is held as a float, so the ratio is not truncated. For example, 10 dp at 480
        // dpi gives 10 × (480 / 160) = 30.
        return Math.round(dp * (screenDpi / DisplayMetrics.DENSITY_DEFAULT));
    }
}
