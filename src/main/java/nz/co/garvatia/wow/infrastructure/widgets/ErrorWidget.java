/*
 * A horizontal bar that shows an error message beside a dismiss button. It starts hidden, becomes
 * visible whenever setText or setErrors supplies a message, and hides itself when the button is
 * tapped. Its children are built in code during construction, so mText exists before either setter
 * can run.
 */
package nz.co.garvatia.wow.infrastructure.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.drateza.middleware.models.domain.ErrorData;

import nz.co.garvatia.wow.R;

public class ErrorWidget extends LinearLayout {
    private TextView mText;

    public ErrorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Hidden until a message arrives, so an empty widget takes no layout space.
        setVisibility(View.GONE);

        setBackgroundResource(R.color.error_widget_background);
        int halfHorizontalPadding = getResources().getDimensionPixelSize(R.dimen.half_horizontal_padding);
        int halfVerticalPadding = getResources().getDimensionPixelSize(R.dimen.half_vertical_padding);
        setPadding(halfVerticalPadding, halfHorizontalPadding, halfVerticalPadding, halfHorizontalPadding);
        setOrientation(LinearLayout.HORIZONTAL);

        // With a weight sum of 1, and the text given width 0 and weight 1, the text fills all the
        // width left after the button's wrap-content width.
        setWeightSum(1);

        mText = new TextView(getContext(), null, R.attr.errorWidgetTextStyle);
        LayoutParams textLayoutParams = new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1);
        mText.setLayoutParams(textLayoutParams);
        mText.setGravity(Gravity.CENTER);
        addView(mText);

        ImageButton button = new ImageButton(getContext(), null, R.attr.errorWidgetButtonStyle);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER_VERTICAL;
        button.setLayoutParams(layoutParams);
        button.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Dismissing only hides the widget; the old text stays in mText until the next setText
        // replaces it.
        button.setOnClickListener(v -> setVisibility(GONE));
        addView(button);
    }

    public void setText(String text) {
        mText.setText(text);
        // Every call shows the widget again, even after the user dismissed it and even when the
        // text is null or empty.
        setVisibility(View.VISIBLE);
    }

    public void setErrors(ErrorData errorData) {
        // A null ErrorData leaves the widget's text and visibility unchanged.
        if (errorData != null) {
            setText(errorData.getUiMessage());
        }
    }
}
