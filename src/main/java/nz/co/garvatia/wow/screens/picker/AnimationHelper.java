package nz.co.garvatia.wow.screens.picker;

import android.view.View;

/**
 * Small view animations of the gallery.
 */
final class AnimationHelper {

    private static final long SCALE_DURATION_MS = 150L;

    private AnimationHelper() {
    }

    /**
     * Animates the view's scale on both axes to the given value.
     */
    static void scaleView(View view, float scale) {
        view.animate().scaleX(scale).scaleY(scale).setDuration(SCALE_DURATION_MS).start();
    }
}
