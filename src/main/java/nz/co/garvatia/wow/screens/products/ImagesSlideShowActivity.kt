/*
 * Full-screen pager of images and YouTube thumbnails. A getStartIntent overload packs a Parcelable
 * Media list under ARRAY_MEDIA and the start index under EXTRA_POS. onCreate reads both, closes
 * right away when the list is missing or empty, and wires the adapter and circle indicator. For
 * each page, the adapter inflates an empty placeholder for a blank URL. A video page stores its
 * YouTube id in view tags so a tap opens the YouTube app. Any other page gets a zoomable
 * PhotoDraweeView that Fresco loads and resizes to the image's size.
 */
package nz.co.garvatia.wow.screens.products

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Animatable
import android.net.Uri
import android.os.Bundle
import android.os.Parcelable
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.controller.BaseControllerListener
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.image.ImageInfo
import com.drateza.middleware.models.domain.Review
import dagger.hilt.android.AndroidEntryPoint
import kotlinx.parcelize.Parcelize
import me.relex.circleindicator.CircleIndicator
import me.relex.photodraweeview.PhotoDraweeView
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.shared.AbstractBaseActivity
import timber.log.Timber

@AndroidEntryPoint(AbstractBaseActivity::class)
class ImagesSlideShowActivity : Hilt_ImagesSlideShowActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_images_slideshow)

        // The key must match the one written by getStartIntent.
        val mediaList: ArrayList<Media>? = intent.getParcelableArrayListExtra("ARRAY_MEDIA")
        if (mediaList == null || mediaList.isEmpty()) {
            finish()
            return
        }
        val viewPager = findViewById<ViewPager>(R.id.images_view_pager)
        viewPager.adapter = ImagesAdapter(this, mediaList)
        val indicator = findViewById<CircleIndicator>(R.id.indicator)
        // The adapter is set before the indicator is attached, so the indicator can read the page
        // count.
        indicator.setViewPager(viewPager)

        // Defaults to the first page. ViewPager clamps an index outside the page range.
        val startPos = intent.getIntExtra("EXTRA_POS", 0)
        viewPager.currentItem = startPos
        findViewById<View>(R.id.close_btn).setOnClickListener { finish() }
        analytics.googleTracker().trackScreen(analyticsName)
        analytics.salesforceTracker().trackPageView(analyticsName)
    }

    override val analyticsName = "Images Slide Show"

    private inner class ImagesAdapter(private val context: Context, private val mediaList: ArrayList<Media>) : PagerAdapter() {

        private val emptyView: Unit
            get() {
                LayoutInflater.from(context).inflate(R.layout.row_home_empty, null, false)
            }

        private val clickListener = View.OnClickListener { v ->
            val youtubeKey = v.tag as? String
            if (youtubeKey != null && youtubeKey.isNotEmpty() && v.context != null) {
                try {
                    val ytIntent = Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube://$youtubeKey"))
                    v.context.startActivity(ytIntent)
                } catch (exception: ActivityNotFoundException) {
                    // Thrown when no installed app handles the vnd.youtube scheme.
                    Toast.makeText(v.context, "Please install YouTube app to see this video", Toast.LENGTH_LONG).show()
                }

            }
        }

        override fun getCount(): Int {
            return mediaList.size
        }

        override fun instantiateItem(viewGroup: ViewGroup, i: Int): Any {
            val imageUrl = mediaList[i].imageUrl
            // A blank URL gets a placeholder page. The placeholder view itself is returned as the
            // page key.
            if (TextUtils.isEmpty(imageUrl)) {
                val empty = LayoutInflater.from(context).inflate(R.layout.row_home_empty, viewGroup, false)
                viewGroup.addView(empty, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                return empty
            }
            val layout: View
            val inflater = LayoutInflater.from(context)
            if (mediaList[i] is YouTube) {
                layout = inflater.inflate(R.layout.image_slideshow_video, viewGroup, false) ?: run {
                    emptyView
                    return Unit
                }

                val playButton = layout.findViewById<View>(R.id.play_button)
                val imageView = layout.findViewById<View>(R.id.image_product) as SimpleDraweeView
                val media = mediaList[i] as YouTube
                // The id is tagged on both the thumbnail and the play button, so tapping either
                // one starts the video.
                imageView.tag = media.youTubeId
                playButton.tag = media.youTubeId
                imageView.setImageURI(imageUrl)
                imageView.setOnClickListener(clickListener)
                playButton.setOnClickListener(clickListener)

            } else {
                layout = inflater.inflate(R.layout.image_slideshow, viewGroup, false) ?: run {
                    emptyView
                    return Unit
                }

                val imageView = layout.findViewById<View>(R.id.image_product) as PhotoDraweeView
                val controller = Fresco.newDraweeControllerBuilder()
                controller.setUri(imageUrl)
                // Passing the old controller lets Fresco reuse it instead of building state from
                // scratch.
                controller.setOldController(imageView.controller)
                controller.setControllerListener(object : BaseControllerListener<ImageInfo>() {
                    override fun onFinalImageSet(id: String, imageInfo: ImageInfo?, animatable: Animatable?) {
                        super.onFinalImageSet(id, imageInfo, animatable)
                        // With no image info, the view keeps its default scale.
                        imageInfo ?: return
                        // Gives PhotoDraweeView the real image size so its zoom and aspect ratio
                        // match the loaded bitmap.
                        imageView.update(imageInfo.width, imageInfo.height)
                    }
                })
                imageView.controller = controller.build()

            }
            try {
                // A failure here is only logged, and the layout is still returned as the page key.
                viewGroup.addView(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            } catch (e: Exception) {
                Timber.e(e)
            }

            return layout
        }

        override fun destroyItem(container: ViewGroup, i: Int, obj: Any) {
            // Works because every page key returned by instantiateItem is the page's own view.
            container.removeView(obj as View)
        }

        override fun isViewFromObject(view: View, obj: Any): Boolean {
            // Compares by identity because the page key and the page view are the same object.
            return view === obj
        }
    }

    @Parcelize
    open class Media(open val imageUrl: String) : Parcelable

    @Parcelize
    class YouTube(override val imageUrl: String, val youTubeId: String) : Media(imageUrl)

    companion object {


        /**
         * Passing review content into the slideshow.
         */
        fun getStartIntent(context: Context, currentSlide: Int, mediaList: List<Review.MediaType>): Intent {
            // Photos without a normal URL, videos missing a thumbnail or provider id, and any
            // other media type are left out. currentSlide is stored unchanged, so it indexes the
            // filtered list, not mediaList.
            val intent = Intent(context, ImagesSlideShowActivity::class.java)
            val list = ArrayList<Media>().apply {
                mediaList.forEach {
                    if (it is Review.Photo) {
                        it.normalUrl?.let { url ->
                            add(Media(url))
                        }
                    } else if (it is Review.Video) {
                        val t = it.thumbnailUrl
                        val id = it.providerId
                        if (t != null && id != null) {
                            add(YouTube(t, id))
                        }
                    }
                }
            }
            intent.putParcelableArrayListExtra("ARRAY_MEDIA", list)
            intent.putExtra("EXTRA_POS", currentSlide)
            return intent
        }

        /**
         * Generic slide show no video support
         */
        fun getStartIntent(context: Context, images: List<String>, currentSlide: Int): Intent {
            val intent = Intent(context, ImagesSlideShowActivity::class.java)
            // Every string becomes an image page, and an empty one turns into a placeholder page.
            val list = images.map {
                Media(it)
            }
            intent.putParcelableArrayListExtra("ARRAY_MEDIA", ArrayList(list))
            intent.putExtra("EXTRA_POS", currentSlide)
            return intent
        }
    }

}
