/*
 * Puts a view tree into a busy state by disabling every descendant of a root view, then re-enables
 * them while leaving alone the views that were already disabled. showProgress and hideProgress
 * share the mInProgress flag and the set of views found already disabled. onSaveInstanceState
 * records the busy flag in a Bundle and then ends progress. The constructor passes the saved
 * Bundle to onRestoreInstanceState, so progress starts again after the owner is recreated.
 */
package nz.co.garvatia.wow.infrastructure.helpers;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import java.util.HashSet;
import java.util.Set;

public class ProgressHelper {
    private static final String EXTRA_PROGRESS = "nz.co.garvatia.wow.infrastructure.helpers.ProgressHelper:EXTRA_PROGRESS";
    private boolean mInProgress;
    /**
     * Views found already disabled when progress starts; cleared by each showProgress and read by
     * hideProgress so they are not re-enabled.
     */
    private final Set mPredisabledViews = new HashSet();
    private final View mRoot;

    public ProgressHelper(Context context, View view, Bundle savedInstanceState) {
        mRoot = view;
        onRestoreInstanceState(savedInstanceState);
    }

    /**
     * If already busy, hideProgress runs first so views are restored before the set is rebuilt;
     * otherwise views disabled by the first call would be recorded as already disabled and would
     * stay disabled after hideProgress.
     */
    public void showProgress() {
        if (mInProgress) {
            hideProgress();
        }
        mInProgress = true;
        mPredisabledViews.clear();
        enableDisableViewGroup(mRoot, false, mPredisabledViews);
    }

    public void hideProgress() {
        mInProgress = false;
        enableDisableViewGroup(mRoot, true, mPredisabledViews);
    }

    /**
     * Writes the flag only while busy, then ends progress here, leaving the views enabled; a later
     * onRestoreInstanceState with the same Bundle calls showProgress again.
     */
    public void onSaveInstanceState(Bundle outState) {
        if (outState != null && mInProgress) {
            outState.putBoolean(EXTRA_PROGRESS, true);
        }
        if (mInProgress) {
            hideProgress();
        }
    }

    public void onRestoreInstanceState(Bundle instanceState) {
        if (instanceState != null && instanceState.getBoolean(EXTRA_PROGRESS)) {
            showProgress();
        }
    }

    /**
     * Walks the children depth first and never changes the root view itself. Example: a root
     * holding enabled A and disabled B; disabling adds B to the set and disables both; enabling
     * re-enables A and skips B along with everything under B.
     */
    private static void enableDisableViewGroup(View view, boolean enabled, Set predisabledViews) {
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            try {
                int childCount = viewGroup.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    View child = viewGroup.getChildAt(i);
                    if (child != null) {
                        if (!enabled && !child.isEnabled() && predisabledViews != null) {
                            predisabledViews.add(child);
                        } else if (enabled && predisabledViews != null && predisabledViews.contains(child)) {
                            // Views that were already disabled before progress stay disabled
                            continue;
                        }
                        child.setEnabled(enabled);
                        if (child instanceof ViewGroup) {
                            enableDisableViewGroup(child, enabled, predisabledViews);
                        }
                    }
                }
            } catch (Exception ignored) {
            }
        }
    }
}
