/*
 * Pages through YouTube videos in a ViewPager, one page per video id, each page showing the
 * video's preview image. Tapping a page opens the id in the YouTube app through a vnd.youtube URI,
 * or shows a toast when no app can handle it. The id list can be replaced through
 * setYouTububeVideoIds. Because getItemPosition returns POSITION_NONE, every page is rebuilt when
 * the pager is told the data changed.
 */
package nz.co.garvatia.wow.screens.products.adapter

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.utils.Utils

/**
 * Although context is typed as nullable, it must be non-null, because init reads dimensions
 * through context!!.
 */
class VideoImagesAdapter(list: List<String?>?, context: Context?) : PagerAdapter() {
    private var youTubeVideoIds: List<String?>?
    private val mContext: Context?
    private var onClickListener: View.OnClickListener?
    private val itemWidthPx: Int
    private val itemHeightPx: Int

    init {
        mContext = context
        onClickListener = View.OnClickListener { v: View? ->
            if (v == null || v.tag == null) return@OnClickListener
            val videoId = v.tag as String?
            try {
                val intent = Intent(Intent.ACTION_VIEW,
                        Uri.parse("vnd.youtube://$videoId"))
                if (mContext != null) {
                    mContext.startActivity(intent)
                }
            } catch (ex: ActivityNotFoundException) {
                // startActivity throws ActivityNotFoundException when no installed app handles the
                // URI, and that case is shown as a long toast.
                if (mContext != null) {
                    Toast.makeText(mContext, mContext.getString(R.string.install_youtube_app), Toast.LENGTH_LONG).show()
                }
            }
        }
        youTubeVideoIds = if (list == null) ArrayList() else list
        // Width and height both come from the same image-height dimension, so previews are
        // requested as squares.
        itemWidthPx = context!!.resources.getDimensionPixelSize(R.dimen.product_details_image_height)
        itemHeightPx = context.resources.getDimensionPixelSize(R.dimen.product_details_image_height)
    }

    /**
     * Replaces the list without notifying the pager, so notifyDataSetChanged is needed before the
     * pager picks up the new count.
     */
    fun setYouTububeVideoIds(videoIds: List<String?>) {
        youTubeVideoIds = videoIds
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val videoId = youTubeVideoIds!![position]
        // A null id becomes an empty string before the preview URL is built. An empty resulting
        // URL skips the image load and leaves the ImageView as inflated.
        val previewImageUrl = Utils.toYouTubePreviewImageUrl(videoId.orEmpty())
        val view = LayoutInflater.from(mContext)
                .inflate(R.layout.product_detail_video_image, container, false)
        view.tag = videoId
        view.setOnClickListener(onClickListener)
        if (!TextUtils.isEmpty(previewImageUrl)) {
            val img = view.findViewById<ImageView>(R.id.image_product)
            img.loadImageFromUrl(previewImageUrl, itemWidthPx, itemHeightPx)
        }
        // The view is added to the container here and returned as the page's key, which
        // isViewFromObject matches by identity.
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
        container.removeView(item as View)
    }

    /**
     * The count comes from the current list, and init guarantees the list starts non-null.
     */
    override fun getCount(): Int {
        return youTubeVideoIds!!.size
    }

    override fun getItemPosition(item: Any): Int {
        return POSITION_NONE
    }

    override fun isViewFromObject(view: View, item: Any): Boolean {
        return view === item
    }
}
