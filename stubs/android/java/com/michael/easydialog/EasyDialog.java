// Stand-in for EasyDialog of the EasyDialog library: a full-screen dialog in the outside colour that shows the layout on a coloured panel below (GRAVITY_BOTTOM) or above (GRAVITY_TOP) the attached view.
package com.michael.easydialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;

public class EasyDialog {

    public static final int GRAVITY_TOP = 0;
    public static final int GRAVITY_BOTTOM = 1;

    private final Dialog dialog;
    private final FrameLayout root;
    private final FrameLayout panel;
    private View attachedView;
    private int gravity = GRAVITY_BOTTOM;
    private boolean matchParent = true;
    private int marginLeft;
    private int marginRight;
    private boolean touchOutsideDismiss = true;

    public EasyDialog(Context context) {
        dialog = new Dialog(context, android.R.style.Theme_Translucent_NoTitleBar);
        root = new FrameLayout(context);
        panel = new FrameLayout(context);
        panel.setClickable(true);
        root.addView(panel);
        root.setOnClickListener(v -> {
            if (touchOutsideDismiss) {
                dismiss();
            }
        });
        dialog.setContentView(root);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    public EasyDialog setLayout(View layout) {
        panel.removeAllViews();
        panel.addView(layout);
        return this;
    }

    public EasyDialog setBackgroundColor(int color) {
        panel.setBackgroundColor(color);
        return this;
    }

    public EasyDialog setLocationByAttachedView(View attachedView) {
        this.attachedView = attachedView;
        return this;
    }

    public EasyDialog setGravity(int gravity) {
        this.gravity = gravity;
        return this;
    }

    public EasyDialog setTouchOutsideDismiss(boolean touchOutsideDismiss) {
        this.touchOutsideDismiss = touchOutsideDismiss;
        dialog.setCancelable(touchOutsideDismiss);
        return this;
    }

    public EasyDialog setMatchParent(boolean matchParent) {
        this.matchParent = matchParent;
        return this;
    }

    public EasyDialog setMarginLeftAndRight(int left, int right) {
        marginLeft = left;
        marginRight = right;
        return this;
    }

    public EasyDialog setOutsideColor(int color) {
        root.setBackgroundColor(color);
        return this;
    }

    public EasyDialog show() {
        DisplayMetrics metrics = root.getResources().getDisplayMetrics();
        int width = matchParent ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        params.leftMargin = marginLeft;
        params.rightMargin = marginRight;
        params.gravity = Gravity.CENTER_HORIZONTAL;
        // No arrow toward the attached view is drawn, unlike the library's dialog; with no
        // attached view the panel sits at the top, centred across.
        if (attachedView != null) {
            int[] location = new int[2];
            attachedView.getLocationOnScreen(location);
            // Any gravity other than GRAVITY_TOP puts the panel below the view; the library can
            // also place it left or right of the view.
            if (gravity == GRAVITY_TOP) {
                params.gravity |= Gravity.BOTTOM;
                params.bottomMargin = metrics.heightPixels - location[1];
            } else {
                params.gravity |= Gravity.TOP;
                params.topMargin = location[1] + attachedView.getHeight();
            }
        }
        panel.setLayoutParams(params);
        dialog.show();
        return this;
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
