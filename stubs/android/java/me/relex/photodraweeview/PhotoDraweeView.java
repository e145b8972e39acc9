// Stand-in for PhotoDraweeView of the PhotoDraweeView library: a SimpleDraweeView that shows the image fitted, without pinch zoom.
package me.relex.photodraweeview;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.drawee.view.SimpleDraweeView;

public class PhotoDraweeView extends SimpleDraweeView {

    public PhotoDraweeView(Context context) {
        super(context);
    }

    public PhotoDraweeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** The loaded image's size; the fitted image needs no zoom bounds, so nothing changes. */
    public void update(int imageWidth, int imageHeight) {
    }
}
