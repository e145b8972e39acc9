/*
 * Feeds a ViewPager with one inflated page per image URL, loading each through Glide with a
 * placeholder at a fixed pixel size, and opens ImagesSlideShowActivity at the tapped page. The
 * adapter copies URLs into its own list; setImages replaces that list. Because getItemPosition
 * returns POSITION_NONE, the pager drops and recreates every page whenever notifyDataSetChanged is
 * called.
 */
package nz.co.garvatia.wow.screens.products.adapter

import android.content.Context
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.viewpager.widget.PagerAdapter
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.drateza.middleware.utils.Utils
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.products.ImagesSlideShowActivity

class ImagesAdapter(images: List<String>?, private val mContext: Context) :
    PagerAdapter() {
    private val images: ArrayList<String> = ArrayList()
    private val itemWidthPx: Int
    private val itemHeightPx: Int


    /**
     * Reads the page index from the tag set in instantiateItem and passes the whole current list,
     * so the slideshow opens on that image.
     */
    private var onClickListener = View.OnClickListener { view ->
        val index = view.tag as Int
        val startIntent = ImagesSlideShowActivity.getStartIntent(
            mContext, this.images, index
        )
        mContext.startActivity(startIntent)
    }

    init {
        if (images != null) {
            this.images.addAll(images)
        }
        val resources = mContext.resources
        itemWidthPx = resources.getDimensionPixelSize(R.dimen.product_details_image_height)
        itemHeightPx = resources.getDimensionPixelSize(R.dimen.product_details_image_height)
    }

    /**
     * The pager sees the new list only after notifyDataSetChanged, which this method does not
     * call.
     */
    fun setImages(images: List<String>?) {
        this.images.clear()
        if (images != null) this.images.addAll(images)
    }

    fun getImageUrlAt(index: Int): String? {
        // Past the end the result is null; with three images, index 3 gives null.
        return if (index < images.size) images[index] else null
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val item = images[position]
        val url = Utils.fixImageUrl(item)
        val layout = LayoutInflater.from(mContext)
            .inflate(R.layout.product_detail_image, container, false) ?: return Any()
        layout.tag = position
        layout.setOnClickListener(onClickListener)
        // When the fixed URL is empty no load starts, and the page still opens the slideshow when
        // tapped.
        if (!TextUtils.isEmpty(url)) {
            val view = layout.findViewById<ImageView>(R.id.image_product)
            Glide.with(view).load(Uri.parse(url).toString())
                .placeholder(R.drawable.coreui_placeholder).apply(RequestOptions.overrideOf(itemWidthPx, itemHeightPx))
                .into(view)
        }
        container.addView(layout)
        return layout
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        container.removeView(`object` as View)
    }

    override fun getCount(): Int {
        return images.size
    }

    override fun getItemPosition(`object`: Any): Int {
        return PagerAdapter.POSITION_NONE
    }

    /**
     * Pages are matched by identity because instantiateItem returns the inflated layout itself as
     * the page key.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }
}
