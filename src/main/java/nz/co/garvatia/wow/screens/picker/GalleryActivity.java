/*
 * Runs an image picker: MediaLoader fetches media and reports back through its callbacks, and
 * GalleryAdapter shows either buckets or images in a grid. The grid's column count is set once the
 * list has been measured. Tapping a bucket passes its id back to the loader, and tapping an image
 * changes the adapter's selection, which calls onSelectionUpdated or onMaxSelectionReached. In
 * single-select mode (SELECT_TYPE 1) the first accepted tap returns at once; otherwise the add
 * button returns the whole selection. The result is an ArrayList of URIs under
 * IMAGE_URI_ARRAY_LIST, and a fresh start sets RESULT_CANCELED first, so backing out returns that.
 */
package nz.co.garvatia.wow.screens.picker;

import nz.co.garvatia.wow.shared.WHBaseActivity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.snackbar.Snackbar;

import java.util.ArrayList;
import java.util.Locale;

import dagger.hilt.android.AndroidEntryPoint;
import nz.co.garvatia.wow.R;
import nz.co.garvatia.wow.screens.picker.data.MediaLoader;
import nz.co.garvatia.wow.shared.WHSnackbar;

/**
 * Activity which shows the image buckets and the images inside a bucket
 * in a grid, and returns the selected image URIs.
 */
@AndroidEntryPoint(WHBaseActivity.class)
public class GalleryActivity extends Hilt_GalleryActivity implements MediaLoader.Callbacks, GalleryAdapter.Callbacks {

    // vars
    private final MediaLoader mMediaLoader = new MediaLoader();
    // views
    private View mAdd;
    private RecyclerView mRecyclerView;
    public static final String[] IMAGE_TYPES = {"image/bmp", "image/jpeg", "image/png"};

    // ui
    private GalleryAdapter mAdapter;
    private GridLayoutManager mLayoutManager;

    private int maxImageCount;
    private int selectType;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);

        // A missing intent or extra falls back to multi-select mode (0) and a cap of five images.
        selectType = getIntent() != null ? getIntent().getIntExtra("SELECT_TYPE", 0) : 0;
        maxImageCount = getIntent() != null ? getIntent().getIntExtra("EXTRA_MAX_IMAGE_COUNT", 5) : 5;

        // Only mode 1 hides the check boxes; 0 or any other value shows them.
        boolean showCheckBoxes = selectType == 1 ? false : true;

        // The adapter must exist before wireControl and initUI, because both use it.
        mAdapter = new GalleryAdapter(this, showCheckBoxes);


        wireControl();
        setupActionBar();
        initUI(savedInstanceState);
    }


    @Override
    protected void onDestroy() {
        mMediaLoader.onDetach();
        super.onDestroy();
    }

    private void wireControl() {
        mAdd = findViewById(R.id.btn_add);
        mRecyclerView = findViewById(R.id.recycler_view);
        // Single-select mode has no submit button, so the result is returned from
        // onSelectionUpdated instead.
        if (selectType == 1) {
            setTitle("Choose Photo");
            mAdd.setVisibility(View.GONE);
        } else {
            mAdd.setOnClickListener(v -> submitSelection());
        }
    }

    /**
     * getSelection hands back a new list, so later changes to the adapter's selection don't alter
     * the returned extra.
     */
    private void submitSelection() {
        ArrayList<Uri> paths = mAdapter.getSelection();
        Intent i = new Intent();
        i.putParcelableArrayListExtra("IMAGE_URI_ARRAY_LIST", paths);
        setResult(RESULT_OK, i);
        finish();
    }

    private void initUI(Bundle bundle) {
        // loader
        mMediaLoader.setMediaTypes(IMAGE_TYPES);

        // The cap must be set before any tap, because the adapter compares the selection size
        // against it.
        mAdapter.setMaxSelection(maxImageCount);

        // loader
        mMediaLoader.onAttach(this, this);

        // recycler
        mLayoutManager = new GridLayoutManager(this, 1);
        // The adapter and the RecyclerView share this manager; the starting span count of 1 is
        // replaced in the pre-draw listener.
        mAdapter.setLayoutManager(mLayoutManager);
        final int spacing = getResources().getDimensionPixelSize(R.dimen.gallery_item_offset);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.setClipToPadding(false);
        mRecyclerView.addItemDecoration(new ItemOffsetDecoration(spacing));
        mRecyclerView.setHasFixedSize(true);

        // dynamic columns
        mRecyclerView.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
            @Override
            public boolean onPreDraw() {
                // remove pre draw listener
                mRecyclerView.getViewTreeObserver().removeOnPreDrawListener(this);

                // calculate at least 2 cols
                int itemSize = getResources().getDimensionPixelSize(R.dimen.gallery_item_size);
                // For example, a measured width of 1080 px with a 300 px item and 8 px spacing
                // gives 1080 / 308 = 3 columns; a narrower list that yields 0 or 1 is raised to 2.
                int cols = mRecyclerView.getMeasuredWidth() / (itemSize + spacing);
                cols = cols <= 1 ? 2 : cols;
                mLayoutManager.setSpanCount(cols);

                // The listener has already been removed, so this runs once; returning false
                // cancels this draw pass, so the next frame is drawn with the new span count.
                return false;
            }
        });

        // On recreation no load is started here; the screen just reflects whatever the adapter
        // currently holds.
        if (bundle != null) {
            updateEmptyState();
        }

        // A load happens only on a fresh start, with loadBuckets passed to
        // checkExternalStoragePermission as the action to run.
        if (bundle == null) {
            setResult(RESULT_CANCELED);
            checkExternalStoragePermission(this::loadBuckets);
        }

        if (selectType == 0) {
            updateButtonState();
        }
    }

    /**
     * The button is enabled only while at least one image is selected.
     */
    private void updateButtonState() {
        mAdd.setEnabled(!(mAdapter.getSelection().size() == 0));
    }

    public void loadBuckets() {
        mMediaLoader.loadByBucket(0L);
    }

    @Override
    public void onBucketClick(long id, String title) {
        mMediaLoader.loadByBucket(id);
    }

    /**
     * The adapter calls this after each accepted toggle with the new selection size; in
     * single-select mode the first such toggle returns the selection and finishes.
     */
    @Override
    public void onSelectionUpdated(int count) {
        String title;
        if (selectType == 1) {
            submitSelection();
            title = "Choose Photo";
        } else {
            // For example, a count of 3 gives "3 selected"; Locale.ENGLISH formats the number the
            // same way on every device.
            title = count == 0 ? "Choose Photos" : String.format(Locale.ENGLISH, "%d selected", count);
            mAdd.setEnabled(count != 0);
        }

        setTitle(title);

    }

    @Override
    public void onMaxSelectionReached() {
        WHSnackbar.INSTANCE.make(getRootContainer(), getString(R.string.activity_gallery_max_selection_reached), Snackbar.LENGTH_SHORT).show();
    }

    @Override
    public void onBucketLoadFinished(Cursor data) {
        // 0 = bucket view type
        mAdapter.swapData(0, data);
        updateEmptyState();
    }

    @Override
    public void onMediaLoadFinished(Cursor data) {
        // 1 = media view type
        mAdapter.swapData(1, data);
        updateEmptyState();
    }

    /**
     * Update visibility of no media view
     */
    private void updateEmptyState() {
        // Zero items, which includes a null or closed cursor in the adapter, shows the empty
        // screen.
        if (mAdapter.getItemCount() > 0) {
            showScreenContent();
        } else {
            showEmptyScreen();
        }
    }

    @Override
    public String getAnalyticsName() {
        return "Choose Picture";
    }

    @Override
    public int getEmptyScreenHeading() {
        return R.string.empty;
    }

    @Override
    public int getEmptyScreenMessage() {
        return R.string.no_images;
    }

    @Override
    public int getRootContainerId() {
        return R.id.container;
    }
}
