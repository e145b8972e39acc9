/*
 * Fills one subcategory cell with its title and an icon loaded through Fresco. bind stores the
 * subcategory before configuring the view, so every configure step reads the latest stored item.
 * The icon dimensions are read from resources once per holder and cap the size of the decoded
 * image.
 */
package nz.co.garvatia.wow.screens.products.subcategory

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.drawee.backends.pipeline.Fresco
import com.facebook.drawee.interfaces.DraweeController
import com.facebook.drawee.view.SimpleDraweeView
import com.facebook.imagepipeline.common.ResizeOptions
import com.facebook.imagepipeline.request.ImageRequestBuilder
import nz.co.garvatia.wow.R

class SubCategoryViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private val iconWidthPx: Int = itemView.resources.getDimensionPixelSize(R.dimen.products_sub_category_image_width)
    private val iconHeightPx: Int = itemView.resources.getDimensionPixelSize(R.dimen.products_sub_category_image_height)

    private var mSubCategory: BrowseSubCategory? = null

    fun bind(subCategory: BrowseSubCategory, isHorizontalLayout: Boolean) {
        mSubCategory = subCategory
        configureSubCategoryView(isHorizontalLayout)
    }

    private fun configureSubCategoryView(isHorizontalLayout: Boolean) {
        if (isHorizontalLayout) {
            itemView.layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
        }

        itemView.findViewById<TextView>(R.id.tv_subcategory_title).text = mSubCategory?.title

        // A missing url becomes an empty string before it is parsed.
        fetchSubCategoryIcon(itemView.findViewById(R.id.iv_subcategory_image), mSubCategory?.url ?: "")
    }

    private fun fetchSubCategoryIcon(imageView: SimpleDraweeView, url: String) {
        val imageUri: Uri = Uri.parse(url)
        // ResizeOptions has the pipeline decode the image down to the icon's dimensions instead of
        // keeping it at full resolution.
        val options = ResizeOptions(iconWidthPx, iconHeightPx)
        val request = ImageRequestBuilder.newBuilderWithSource(imageUri)
                .setResizeOptions(options)
                .build()

        val controller: DraweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(imageView.controller)
                .setImageRequest(request)
                .build()
        imageView.controller = controller
    }
}
