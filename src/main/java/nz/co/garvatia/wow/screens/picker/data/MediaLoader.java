/*
 * Callers attach with a context and callbacks, may set the MIME types, then call loadByBucket; the
 * query runs on one background thread and its cursor is posted to the main thread. The loader
 * keeps the latest delivered cursor open and closes it when a newer one arrives or on detach.
 */
package nz.co.garvatia.wow.screens.picker.data;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads the device's images from the media store off the main thread and hands the cursor to the
 * attached callbacks. Bucket 0 means every image; any other id the images of that bucket.
 */
public class MediaLoader {

    public interface Callbacks {
        void onBucketLoadFinished(Cursor data);

        void onMediaLoadFinished(Cursor data);
    }

    /**
     * One worker thread runs the queries in submission order, so results arrive in the order the
     * loads were requested.
     */
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Context context;
    private Callbacks callbacks;
    private String[] mediaTypes = new String[0];
    private Cursor cursor;

    public void setMediaTypes(String[] mediaTypes) {
        this.mediaTypes = mediaTypes;
    }

    public void onAttach(Context context, Callbacks callbacks) {
        // The application context is kept, so the loader holds no reference to an activity.
        this.context = context.getApplicationContext();
        this.callbacks = callbacks;
    }

    public void onDetach() {
        callbacks = null;
        context = null;
        executor.shutdownNow();
        closeCursor();
    }

    public void loadByBucket(long bucketId) {
        final Context context = this.context;
        if (context == null) return;
        // Context and resolver are read on the calling thread, so a detach before the task runs
        // cannot null them inside it.
        final ContentResolver resolver = context.getContentResolver();
        executor.execute(() -> {
            StringBuilder selection = new StringBuilder();
            String[] args;
            int start = 0;
            // With bucket 42 and types image/jpeg and image/png, the selection is "bucket_id = ?
            // AND mime_type IN (?,?)" with args 42, image/jpeg, image/png; bucket 0 drops the
            // bucket clause and fills the types from index 0.
            if (bucketId == 0L) {
                args = new String[mediaTypes.length];
            } else {
                selection.append(MediaStore.Images.Media.BUCKET_ID).append(" = ? AND ");
                args = new String[mediaTypes.length + 1];
                args[0] = String.valueOf(bucketId);
                start = 1;
            }
            selection.append(MediaStore.Images.Media.MIME_TYPE).append(" IN (");
            for (int i = 0; i < mediaTypes.length; i++) {
                selection.append(i == 0 ? "?" : ",?");
                args[start + i] = mediaTypes[i];
            }
            selection.append(")");
            Cursor data = resolver.query(MediaQuery.GALLERY_URI,
                    bucketId == 0L ? MediaQuery.ALL_IMAGE_PROJECTION : MediaQuery.IMAGE_PROJECTION,
                    selection.toString(), args, MediaStore.Images.Media.DATE_ADDED + " DESC");
            // Handing over through the main handler makes the callbacks run on the main thread.
            mainHandler.post(() -> deliver(data));
        });
    }

    private void deliver(Cursor data) {
        // A result arriving after detach is closed at once, since no callbacks remain to take it;
        // a null result is simply dropped.
        if (callbacks == null) {
            if (data != null) data.close();
            return;
        }
        // The previous cursor is closed only now, so callbacks keep a usable cursor until the new
        // one is handed over.
        closeCursor();
        cursor = data;
        callbacks.onMediaLoadFinished(data);
    }

    private void closeCursor() {
        if (cursor != null && !cursor.isClosed()) cursor.close();
        cursor = null;
    }
}
