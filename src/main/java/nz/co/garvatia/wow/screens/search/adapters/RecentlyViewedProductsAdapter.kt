/*
 * Lists recently viewed products, each drawn as a Compose image inside a ComposeView held by a
 * BandViewHolder. setData swaps the whole list and triggers a full rebind. onBindViewHolder hands
 * each item to its holder, whose bind sets fresh Compose content that loads the product image and
 * reports taps to the listener given to the adapter.
 */
package nz.co.garvatia.wow.screens.search.adapters

import android.view.ViewGroup
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.recyclerview.widget.RecyclerView
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.drateza.coreui.screens.band.viewholders.BandViewHolder
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.managers.impl.UserManager.RecentlyViewedProduct
import nz.co.garvatia.wow.managers.impl.UserManager.RecentlyViewedProduct.IRecentlyViewedProductClickListener

class RecentlyViewedProductsAdapter(
    private val iRecentlyViewedProductClickListener: IRecentlyViewedProductClickListener,
) : RecyclerView.Adapter<RecentlyViewedProductsAdapter.RecentlyViewedProductViewHolder>() {
    /**
     * The listener is nullable here, so a holder built without one draws the image but ignores
     * taps.
     */
    class RecentlyViewedProductViewHolder(
        private val composeView: ComposeView,
        private val iRecentlyViewedProductClickListener: IRecentlyViewedProductClickListener?,
    ) : BandViewHolder(composeView) {
        fun bind(rvp: RecentlyViewedProduct) {
            // Each bind calls setContent again, replacing the previous composition, so a recycled
            // ComposeView shows only the newly bound product.
            composeView.setContent {
                // The image loads asynchronously from productImageUrl, showing the small loading
                // drawable until it arrives and then fading in.
                val imagePainter =
                    rememberAsyncImagePainter(
                        ImageRequest
                            .Builder(LocalContext.current)
                            .data(rvp.productImageUrl)
                            .crossfade(true)
                            .placeholder(R.drawable.photo_loading_small)
                            .build(),
                        contentScale = ContentScale.Crop,
                    )
                val imageContentDescription = stringResource(id = R.string.product_image)
                // Builds a 60dp circular, clickable thumbnail, and the image is cropped to fill
                // the circle.
                val imageModifier =
                    Modifier
                        .size(60.dp)
                        .clip(CircleShape)
                        .clickable(
                            onClick = remember(this, rvp) {
                                {
                                    iRecentlyViewedProductClickListener?.onRecentlyViewedProductClicked(rvp)
                                }
                            },
                        )
                Image(
                    painter = imagePainter,
                    contentDescription = imageContentDescription,
                    modifier = imageModifier,
                    contentScale = ContentScale.Crop,
                )
            }
        }
    }

    /**
     * Starts empty, so the list shows no items until setData is first called.
     */
    private var data: List<RecentlyViewedProduct> = emptyList()

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecentlyViewedProductViewHolder {
        // viewType is ignored, so every row gets the same kind of holder, each created with a
        // fresh ComposeView.
        return RecentlyViewedProductViewHolder(ComposeView(parent.context), iRecentlyViewedProductClickListener)
    }

    override fun onBindViewHolder(
        holder: RecentlyViewedProductViewHolder,
        position: Int,
    ) {
        // position is bounded by getItemCount over this same list, so the index stays in range
        // while data is only replaced through setData.
        holder.bind(data[position])
    }

    override fun getItemCount(): Int {
        return data.size
    }

    /**
     * Replaces the list outright and reports a full data change, so every visible row is rebound
     * with no per-item change animations.
     */
    fun setData(recentlyViewedProducts: List<RecentlyViewedProduct>) {
        data = recentlyViewedProducts
        notifyDataSetChanged()
    }
}
