/*
 * Holds one review photo slot: its local uri, the photo returned by the upload, and its upload
 * stage.
 */
package nz.co.garvatia.wow.screens.rating

import android.net.Uri

import com.drateza.middleware.models.response.reviews.UploadedPhoto

data class ImageUpload(
    val uri: Uri? = null,
    val uploadedPhoto: UploadedPhoto? = null,
    val status: Status
) {
    enum class Status {
        EMPTY, UPLOADING, UPLOADED
    }
}
