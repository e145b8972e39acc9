/*
 * Holds the image content URI and three column projections for MediaStore queries: one for images
 * with their real bucket, one for all images with a fixed bucket, and one for the buckets
 * themselves.
 */
package nz.co.garvatia.wow.screens.picker.data;

import android.net.Uri;
import android.provider.MediaStore;

class MediaQuery {

    static final Uri GALLERY_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;

    static final String[] IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };

    /**
     * Matches IMAGE_PROJECTION column for column, so a row read by position has the same layout.
     * The bucket column is the literal 0 on every row.
     */
    static final String[] ALL_IMAGE_PROJECTION = {
            MediaStore.Images.Media._ID,
            "0 AS bucket_id",      // use a fake constant
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };

    static final String[] BUCKET_PROJECTION = {
            MediaStore.Images.Media.BUCKET_ID,
            MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
            MediaStore.Images.Media.DATA
    };
}
