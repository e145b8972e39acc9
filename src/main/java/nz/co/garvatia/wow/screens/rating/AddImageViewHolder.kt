/*
 * Shows one ImageUpload as a square thumbnail cell in a RecyclerView list and forwards taps to
 * AddImageAdapter.AddImageCallback. Each bind sets a click handler on the container, then sets the
 * image, delete marker and progress bar from the upload's status, so a recycled holder is redrawn
 * from the new item for the three handled statuses.
 */
package nz.co.garvatia.wow.screens.rating

import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import nz.co.garvatia.wow.R

class AddImageViewHolder(private val v: View, private val callback: AddImageAdapter.AddImageCallback) :
    RecyclerView.ViewHolder(v) {
    private val image: ImageView = v.findViewById(R.id.image)
    private val delImage: View = v.findViewById(R.id.del_image)
    private val container: View = v.findViewById(R.id.container)
    private val progressBar: ProgressBar = v.findViewById(R.id.progress)

    /**
     * Width and height come from the same dimension, so loaded images are requested as a square.
     */
    private val itemHeightPx = v.resources.getDimensionPixelSize(R.dimen.add_review_pic_thumbnail_dimen)
    private val itemWidthPx = v.resources.getDimensionPixelSize(R.dimen.add_review_pic_thumbnail_dimen)

    fun bind(imageUpload: ImageUpload) {
        // Set again on every bind so the handler uses the item now shown: with no uri a tap opens
        // the picker, otherwise it removes that uri.
        container.setOnClickListener {
            if (imageUpload.uri == null) callback.showImagePickerOption()
            else imageUpload.uri?.let { callback.removeImage(it) }
        }
        when (imageUpload.status) {
            ImageUpload.Status.EMPTY -> {
                Glide.with(v.context)
                    .load(R.drawable.empty_photo)
                    .into(image)
                delImage.hide()
                progressBar.hide()
            }
            // An upload in progress shows its image with the delete marker and a spinner; UPLOADED
            // differs only by hiding the spinner.
            ImageUpload.Status.UPLOADING -> {
                image.loadImageFromUrl(
                    imageUpload.uri.toString(),
                    itemWidthPx, itemHeightPx,
                    R.drawable.empty_photo
                )
                delImage.show()
                progressBar.show()
            }
            ImageUpload.Status.UPLOADED -> {
                image.loadImageFromUrl(
                    imageUpload.uri.toString(),
                    itemWidthPx, itemHeightPx,
                    R.drawable.empty_photo
                )
                delImage.show()
                progressBar.hide()
            }
            else -> {}
        }
    }
}
