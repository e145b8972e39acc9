/*
 * Shows a review's media as a scrolling row of thumbnails, one cell per item of the list handed to
 * setMediaList. getItemViewType sorts each item into a video, photo or other type, and
 * onCreateViewHolder picks a layout, holder and click listener for that type. Each holder loads
 * the thumbnail with Glide and stores data in the cell's view tag. The adapter's listeners read
 * that tag on click: photo and other cells open the slideshow at their position, while video cells
 * open YouTube with the provider id.
 */
package nz.co.garvatia.wow.screens.rating.scroller

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast

import androidx.recyclerview.widget.RecyclerView

import com.bumptech.glide.Glide
import com.drateza.analytics.Analytics
import com.drateza.middleware.models.domain.Review

import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.products.ImagesSlideShowActivity

class MediaScrollerAdapter(private val analytics: Analytics) : RecyclerView.Adapter<MediaScrollerAdapter.MediaViewHolder>() {

    /**
     * Owned by the adapter and read by the image click listener, so the slideshow always receives
     * the list as it currently stands.
     */
    private val mediaList = ArrayList<Review.MediaType>()

    /**
     * The tag holds the adapter position written by MediaViewHolder.bind, so the slideshow opens
     * at that index of mediaList.
     */
    private val onImageClickListener = View.OnClickListener { v ->
        if (v.context == null) return@OnClickListener
        val position = v.tag as Int
        v.context.startActivity(ImagesSlideShowActivity.getStartIntent(v.context, position, mediaList))
        analytics.googleTracker().trackGAEvent("Review", "Image Clicked", "Image Clicked", 0L)
    }

    /**
     * Video cells carry the provider id as a String tag. Any other tag makes the click do nothing
     * and log no event.
     */
    private val onVideoClickListener = View.OnClickListener { v ->
        if (v.context != null) {
            if (v.tag is String) {
                val videoId = v.tag as String

                try {
                    val intent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://" + videoId))
                    v.context.startActivity(intent)
                } catch (ex: ActivityNotFoundException) {
                    Toast.makeText(v.context, "Please install YouTube app to see this video", Toast.LENGTH_LONG).show()
                }
                analytics.googleTracker().trackGAEvent("Review", "Video Clicked", "Video Clicked", 0L)
            }
        }
    }

    /**
     * A null argument leaves the list empty. The items are copied in, so later changes to the
     * caller's list don't reach the adapter.
     */
    fun setMediaList(mediaList: List<Review.MediaType>?) {
        this.mediaList.clear()
        if (mediaList != null) {
            this.mediaList.addAll(mediaList)
        }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MediaViewHolder {

        return when (viewType) {

            VIDEO -> {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_media_video, parent, false)
                MediaVideoViewHolder(view, onVideoClickListener)
            }

            PHOTO -> {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_media_photo, parent, false)
                MediaPhotoViewHolder(view, onImageClickListener)
            }

            else -> {
                val view: View = LayoutInflater.from(parent.context).inflate(R.layout.cell_media_photo, parent, false)
                MediaViewHolder(view, onImageClickListener)
            }
        }
    }

    override fun onBindViewHolder(holder: MediaViewHolder, position: Int) {
        val media = mediaList[position]
        holder.bind(media, position)
    }

    override fun getItemCount(): Int {
        return mediaList.size
    }

    /**
     * For example, a Video gives 0, a Photo gives 2 and anything else gives 1. These values drive
     * the when in onCreateViewHolder.
     */
    override fun getItemViewType(position: Int): Int {

        return when {
            mediaList[position] is Review.Video -> VIDEO
            mediaList[position] is Review.Photo -> PHOTO
            else -> IMAGE
        }
    }

    open class MediaViewHolder(itemView: View, onClickListener: View.OnClickListener) : RecyclerView.ViewHolder(itemView) {

        /**
         * Every layout used above must contain R.id.image, because each holder looks it up here.
         */
        private val mImage = itemView.findViewById(R.id.image) as ImageView

        init {
            itemView.setOnClickListener(onClickListener)
        }

        open fun bind(media: Review.MediaType, position: Int) {
            Glide.with(mImage)
                    .load(media.thumbnailUrl)
                    .placeholder(R.drawable.photo_loading)
                    .into(mImage)
            itemView.tag = position
        }
    }

    class MediaPhotoViewHolder(itemView: View, onClickListener: View.OnClickListener) : MediaViewHolder(itemView, onClickListener)

    class MediaVideoViewHolder(itemView: View, onClickListener: View.OnClickListener) : MediaViewHolder(itemView, onClickListener) {

        override fun bind(media: Review.MediaType, position: Int) {
            super.bind(media, position)
            if (media is Review.Video) {
                val video = media
                // This runs after super.bind, so it replaces the Int position tag with the String
                // id that the video listener expects.
                itemView.tag = video.providerId
            }
        }
    }

    companion object {
        private const val VIDEO = 0
        private const val IMAGE = 1
        private const val PHOTO = 2
    }
}
