/*
 * Provides one lazily created holder for a shared transparent drawable, and maps product badge
 * codes to drawable resource ids.
 */
package nz.co.garvatia.wow.utils;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import nz.co.garvatia.wow.R;
import nz.co.garvatia.wow.WarehouseApp;

public class ResourceManager {

    private static volatile ResourceManager instance;

    private final Drawable drawableTransparent;

    /**
     * Reads the transparent colour through WarehouseApp.instance, so that instance must already be
     * set before the first getInstance call.
     */
    private ResourceManager() {
        int transparent = ContextCompat.getColor(WarehouseApp.instance, R.color.transparent);
        drawableTransparent = new ColorDrawable(transparent);
    }

    /**
     * Builds the instance on the first call and returns the same one on later calls.
     */
    public static ResourceManager getInstance() {
        if (instance == null) {
            instance = new ResourceManager();
        }
        return instance;
    }

    public Drawable getDrawableTransparent() {
        return drawableTransparent;
    }

    /**
     * Matches the badge code without regard to case, so "BUNDLE" and "bundle" both return the
     * bundle_offer drawable. A null or empty code returns -1, as does any unknown code, so callers
     * must check for -1 before using the result as a resource id.
     */
    public int getBadgeResourceId(String product_badge) {
        if (TextUtils.isEmpty(product_badge)) {
            return -1;
        }

        if ("bundle".equalsIgnoreCase(product_badge)) {
            return R.drawable.bundle_offer;
        } else if ("clearance".equalsIgnoreCase(product_badge)) {
            return R.drawable.clearance;
        } else if ("hot_deal".equalsIgnoreCase(product_badge)) {
            return R.drawable.hot_deal;
        } else if ("mobile:oversize".equalsIgnoreCase(product_badge)) {
            return R.drawable.badge_oversize;
        } else {
            return -1;
        }
    }
}
