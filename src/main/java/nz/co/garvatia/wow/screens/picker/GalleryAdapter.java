/*
 * Backs the picker grid with one Cursor that holds either buckets (view type 0) or media (view
 * type 1); swapData sets both together. Each row is read by moving the cursor to its position,
 * turning the _data column into a file URI and loading a resized image through Fresco. The
 * selection is a list of those URIs, capped at mMaxSelection. Media clicks toggle it, rebind the
 * row with a "selection" payload for an animated partial update and report to Callbacks. Bucket
 * clicks report the bucket id and name.
 */
package nz.co.garvatia.wow.screens.picker;

import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import nz.co.garvatia.wow.R;
import nz.co.garvatia.wow.WarehouseApp;

class GalleryAdapter extends RecyclerView.Adapter<GalleryAdapter.ViewHolder> {

    // data
    private final int itemHeightPx;
    private final int itemWidthPx;
    /**
     * Keeps selected URIs in tap order; membership depends on Uri equality. swapData doesn't clear
     * it, so a selection survives switching buckets.
     */
    private final List<Uri> mSelection = new LinkedList<>();
    // view
    private LinearLayoutManager mLayoutManager;
    // listener
    private Callbacks mCallbacks;
    // vars
    private Cursor mData;
    /**
     * 1 means media; any other value is treated as buckets.
     */
    private int mViewType = 0; // first bucket
    /**
     * With the default 0 the very first add already meets the cap, so nothing can be selected
     * until setMaxSelection runs.
     */
    private int mMaxSelection;

    protected boolean SHOW_CHECKBOXES = true;

    public GalleryAdapter(Callbacks mCallbacks, Boolean showCheckboxes) {
        // Stable ids are needed so that holder.getItemId() in BucketViewHolder returns the
        // bucket_id from getItemId rather than NO_ID.
        setHasStableIds(true);
        this.mCallbacks = mCallbacks;

        itemHeightPx = WarehouseApp.instance.getResources().getDimensionPixelSize(R.dimen.gallery_item_size);
        // The decode width is half the screen whatever the column count; for example, 540 px on a
        // 1080 px wide screen.
        itemWidthPx = WarehouseApp.instance.getScreenDimensions().x / 2;
        SHOW_CHECKBOXES = showCheckboxes;
    }

    void setMaxSelection(int max) {
        this.mMaxSelection = max;
    }

    public void setLayoutManager(LinearLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    // data
    void swapData(int viewType, Cursor cursor) {
        // Only a new cursor reference triggers a refresh; passing the same cursor with another
        // view type changes mViewType without notifying.
        if (viewType != mViewType) mViewType = viewType;
        if (cursor != mData) {
            mData = cursor;
            notifyDataSetChanged();
        }
    }

    @Override
    public long getItemId(int position) {
        // Falls back to the default NO_ID when there is no usable cursor.
        if (mData == null || mData.isClosed()) return super.getItemId(position);
        // The one cursor is repositioned by every read helper, so each read must move it first.
        mData.moveToPosition(position);

        if (1 == mViewType) {
            return mData.getLong(mData.getColumnIndex("_id"));
        } else {
            return mData.getLong(mData.getColumnIndex("bucket_id"));
        }
    }

    @Override
    public int getItemCount() {
        if (mData == null || mData.isClosed()) return 0;
        return mData.getCount();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The layout is chosen by view type; anything but 1 inflates a bucket row.
        if (1 == viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gallery_media, parent, false);
            return new MediaViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_item_gallery_bucket, parent, false);
            return new BucketViewHolder(view);
        }
    }

    /**
     * A full bind for both row types loads the image from the row's file URI, resized to
     * itemWidthPx by itemHeightPx. Selected rows are shown at 80% scale with no animation.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // image
        ImageRequest request = ImageRequestBuilder
                .newBuilderWithSource(getData(position))
                .setResizeOptions(new ResizeOptions(itemWidthPx, itemHeightPx))
                .build();

        // Passing the old controller lets Fresco reuse it when a recycled holder is rebound.
        AbstractDraweeController imageController = Fresco
                .newDraweeControllerBuilder()
                .setOldController(holder.mImageView.getController())
                .setImageRequest(request)
                .build();

        holder.mImageView.setController(imageController);

        boolean selected = isSelected(position);
        if (selected) {
            holder.mImageView.setScaleX(.8f);
            holder.mImageView.setScaleY(.8f);
        } else {
            holder.mImageView.setScaleX(1f);
            holder.mImageView.setScaleY(1f);
        }


        // Media rows get their check state and the file name as content description; bucket rows
        // show the bucket name.
        if (1 == getItemViewType(position)) {
            MediaViewHolder vh = (MediaViewHolder) holder;
            vh.mCheckView.setChecked(selected);
            holder.mImageView.setContentDescription(getLabel(position));
        } else {
            BucketViewHolder vh = (BucketViewHolder) holder;
            vh.mTextView.setText(getLabel(position));
        }
    }

    /**
     * This is the partial bind for notifyItemChanged(pos, "selection"). With no payloads it defers
     * to the full bind; otherwise only the check box and an animated scale change, and the image
     * request is left alone.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        if (payloads.isEmpty()) {
            super.onBindViewHolder(holder, position, payloads);
            return;
        }
        for (Object o : payloads) {
            boolean selected = isSelected(position);
            if ("selection".equals(o) && 1 == getItemViewType(position)) {
                MediaViewHolder vh = (MediaViewHolder) holder;
                vh.mCheckView.setChecked(selected);
                if (selected) {
                    AnimationHelper.scaleView(holder.mImageView, .8f);
                } else {
                    AnimationHelper.scaleView(holder.mImageView, 1f);
                }
            }
        }
    }

    ArrayList<Uri> getSelection() {
        // A copy, so callers cannot change mSelection.
        return new ArrayList<>(mSelection);
    }

    // data
    private boolean isSelected(int position) {
        Uri item = getData(position);
        // A linear search of the list, so the cost grows with the selection size, which is bounded
        // by mMaxSelection.
        return mSelection.contains(item);
    }

    // data
    private String getLabel(int position) {
        // Assumes mData is set; it is called only for positions that were bound or clicked.
        mData.moveToPosition(position);
        if (mViewType == 1) {
            return mData.getString(mData.getColumnIndex("_display_name"));
        } else {
            return mData.getString(mData.getColumnIndex("bucket_display_name"));
        }
    }

    // data
    private Uri getData(int position) {
        mData.moveToPosition(position);
        String data = mData.getString(mData.getColumnIndex("_data"));
        // Wraps the row's _data path in a URI with the file scheme; this value is both the
        // selection key and the image source.
        return new Uri.Builder().scheme("file").path(data).build();
    }

    /**
     * Returns false only when an add would exceed the cap. With a cap of 5 and five selected, a
     * sixth tap is refused, while tapping a selected row still removes it.
     */
    private boolean handleChangeSelection(int position) {
        Uri item = getData(position);
        if (!isSelected(position)) {
            if (mSelection.size() == mMaxSelection) {
                return false;
            }
            mSelection.add(item);
        } else {
            mSelection.remove(item);
        }
        return true;
    }

    /**
     * View holder for items
     */

    class MediaViewHolder extends ViewHolder implements View.OnClickListener {
        private final CheckBox mCheckView;

        private MediaViewHolder(View itemView) {
            super(itemView);
            mCheckView = itemView.findViewById(R.id.checkbox);
            // The check box is hidden when SHOW_CHECKBOXES is false, which the activity sets for
            // single-select mode.
            if (!SHOW_CHECKBOXES) {
                mCheckView.setVisibility(View.GONE);
            } else {
                mCheckView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {

                    }
                });
            }
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            // NO_POSITION means the row is being removed or the layout is pending, so the click is
            // ignored.
            if (pos == RecyclerView.NO_POSITION) return;
            boolean changed = handleChangeSelection(pos);
            // The payload routes the update to the partial bind rather than a full rebind.
            if (changed)
                notifyItemChanged(pos, "selection");
            // A refused toggle is reported as the cap being reached, not as a selection update.
            if (mCallbacks != null) {
                if (changed) {
                    mCallbacks.onSelectionUpdated(mSelection.size());
                } else {
                    // Max selection reached
                    mCallbacks.onMaxSelectionReached();
                }
            }
        }
    }

    /**
     * View holder for buckets
     */

    private class BucketViewHolder extends ViewHolder implements View.OnClickListener {

        // views
        private final TextView mTextView;

        private BucketViewHolder(View itemView) {
            super(itemView);
            mTextView = itemView.findViewById(R.id.text);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            int pos = getAdapterPosition();
            if (pos == RecyclerView.NO_POSITION) return;
            // getItemId() here is the holder's stable id, which is the bucket_id column of this
            // row.
            if (mCallbacks != null) mCallbacks.onBucketClick(getItemId(), getLabel(pos));
        }
    }

    /**
     * Both holder types share mImageView, so onBindViewHolder can load images without knowing
     * which type it has.
     */
    abstract class ViewHolder extends RecyclerView.ViewHolder {
        final SimpleDraweeView mImageView; // shared

        private ViewHolder(View itemView) {
            super(itemView);
            mImageView = itemView.findViewById(R.id.image);
        }
    }

    /**
     * Implemented by GalleryActivity; called only from the holders' click handlers.
     */
    interface Callbacks {
        void onBucketClick(long id, String title);

        void onSelectionUpdated(int count);

        void onMaxSelectionReached();
    }
}
