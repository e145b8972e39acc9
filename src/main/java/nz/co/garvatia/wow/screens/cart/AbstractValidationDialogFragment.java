/*
 * Base dialog that shows a title and message, read from saved state or from arguments under the
 * keys MSG and TITLE, with a default title when none is given. Subclasses must call wireControls
 * on their inflated view before onViewCreated runs, because onViewCreated writes into the views
 * that wireControls looks up. On each resume the window is stretched to the full screen width,
 * while its height wraps the content.
 */
package nz.co.garvatia.wow.screens.cart;

import android.graphics.Point;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import nz.co.garvatia.wow.R;
import nz.co.garvatia.wow.WarehouseApp;
import nz.co.garvatia.wow.dialogs.TitleLessDialogFragment;

public abstract class AbstractValidationDialogFragment extends TitleLessDialogFragment {

    protected View mBtnOk;
    protected TextView mTitle;
    protected TextView mMessage;
    protected String title;
    protected String msg;

    public AbstractValidationDialogFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Saved state wins only when it holds a message; a restored dialog whose message was null
        // falls back to reading its arguments again.
        if (savedInstanceState != null && savedInstanceState.getString("MSG") != null) {
            msg = savedInstanceState.getString("MSG");
            title = savedInstanceState.getString("TITLE");
        } else if (getArguments() != null) {
            msg = getArguments().getString("MSG");
            title = getArguments().getString("TITLE");
        }

        // An empty or missing title from either source becomes the default text.
        if (TextUtils.isEmpty(title)) {
            title = "Oops!!!";
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Both values are saved even when null, so the check above can tell a saved message from
        // an absent one.
        outState.putString("MSG", msg);
        outState.putString("TITLE", title);
        super.onSaveInstanceState(outState);
    }

    protected void wireControls(View v) {

        this.mTitle = v.findViewById(R.id.tv_title);

        this.mBtnOk = v.findViewById(R.id.btn_ok);
        // Tapping OK dismisses with state loss allowed, so a tap after state is saved does not
        // throw.
        mBtnOk.setOnClickListener(v1 -> dismissAllowingStateLoss());

        this.mMessage = v.findViewById(R.id.tv_msg);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // An empty or null message hides the message view entirely rather than showing a blank
        // line.
        if (!TextUtils.isEmpty(msg)) {
            mMessage.setText(msg);
        } else {
            mMessage.setVisibility(View.GONE);
        }

        mTitle.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        doDialogLayout();
    }

    private void doDialogLayout() {
        Point sd = WarehouseApp.instance.getScreenDimensions();

        Window w = getDialog().getWindow();
        if (w == null) {
            return;
        }

        // The width comes from the app's screen dimensions, so a screen 1080 pixels wide gives a
        // dialog 1080 pixels wide.
        w.setLayout(sd.x, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

}
