/*
 * Shows a review's photo slots from a submitted list of ImageUpload items, with ListAdapter
 * working out row changes from the old and new lists. Each view holder gets the shared callback,
 * so a row can open the picker or ask to remove its image by uri.
 */
package nz.co.garvatia.wow.screens.rating

import android.net.Uri
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import nz.co.garvatia.wow.R

/**
 * The photo slots of a review: added photos and the empty slots that open the picker.
 */
class AddImageAdapter(private val callback: AddImageCallback) :
    ListAdapter<ImageUpload, AddImageViewHolder>(DIFF_CALLBACK) {

    interface AddImageCallback {
        fun showImagePickerOption()

        fun removeImage(uri: Uri)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddImageViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.list_item_add_review_image, parent, false)
        return AddImageViewHolder(view, callback)
    }

    override fun onBindViewHolder(holder: AddImageViewHolder, position: Int) {
        holder.bind(getItem(position))
    }

    private companion object {
        val DIFF_CALLBACK = object : DiffUtil.ItemCallback<ImageUpload>() {
            // Rows with the same uri count as the same slot, so a changed upload for one uri is
            // rebound in place instead of being removed and inserted.
            override fun areItemsTheSame(oldItem: ImageUpload, newItem: ImageUpload) = oldItem.uri == newItem.uri

            // Full equality decides whether a slot whose uri is unchanged needs rebinding.
            override fun areContentsTheSame(oldItem: ImageUpload, newItem: ImageUpload) = oldItem == newItem
        }
    }
}
