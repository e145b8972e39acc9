/*
 * Every item gets offset pixels on all four sides whatever its position, so neighbours sit two
 * offsets apart, e.g. 8 gives a 16 px gap, while edge items sit one offset in.
 */
package nz.co.garvatia.wow.screens.picker;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The same spacing on every side of each grid item.
 */
class ItemOffsetDecoration extends RecyclerView.ItemDecoration {

    private final int offset;

    ItemOffsetDecoration(int offset) {
        this.offset = offset;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        outRect.set(offset, offset, offset, offset);
    }
}
