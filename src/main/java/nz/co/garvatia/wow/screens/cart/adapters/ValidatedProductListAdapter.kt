/*
 * Lists cart items that failed validation, each row showing a message, a colour/size detail line
 * and a thumbnail. setCartItems copies the given items into the adapter's own list and redraws all
 * rows. bind picks a message from TextFormatHelper by errorMessageType. When no message applies,
 * it falls back to the product title in bold, and then fills the detail line and loads a thumbnail
 * sized from dimension resources.
 */
package nz.co.garvatia.wow.screens.cart.adapters

import android.net.Uri
import android.text.SpannableStringBuilder
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.drateza.coreui.utils.ImageUtils
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.CartItemError
import nz.co.garvatia.wow.R

class ValidatedProductListAdapter : RecyclerView.Adapter<ValidatedProductListAdapter.ProductViewHolder>() {

    private val cartItemErrors = arrayListOf<CartItemError>()

    /**
     * The list is cleared first, so passing null empties the adapter. Later changes to the
     * caller's list do not reach it, because the elements are copied into this ArrayList.
     */
    fun setCartItems(cartItemErrors: List<CartItemError>?) {
        this.cartItemErrors.clear()
        cartItemErrors?.let { this.cartItemErrors.addAll(it) }
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, i: Int): ProductViewHolder {
        return ProductViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_validated_product, parent, false)
        )
    }

    override fun onBindViewHolder(holder: ProductViewHolder, i: Int) {
        holder.bind(cartItemErrors[i])
    }

    override fun getItemCount(): Int {
        return cartItemErrors.size
    }

    class ProductViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val mProductText: TextView = itemView.findViewById(R.id.product_text)
        private val mTvProductDetail: TextView = itemView.findViewById(R.id.tv_restricted_product_detail)
        private val mImage: ImageView = itemView.findViewById(R.id.image_product)
        /**
         * The thumbnail size is read once per holder from resources and passed to the image loader
         * on each bind.
         */
        private val itemWidthPx = itemView.resources.getDimensionPixelSize(R.dimen.cart_image_width)
        private val itemHeightPx = itemView.resources.getDimensionPixelSize(R.dimen.cart_image_height)

        fun bind(cartItemError: CartItemError) {
            val cartItem: CartItem = cartItemError.cartItem
            val errorMessageType = cartItemError.errorMessageType

            // Stays null for any errorMessageType other than 1 or 2, which selects the bold title
            // below.
            var messageTextBuilder: SpannableStringBuilder? = null

            // 1: maximum quantity reached
            if (errorMessageType == 1) {
                messageTextBuilder = TextFormatHelper.getInstance().getProductMessageForMaxQuantityReached(cartItem)
            }

            // 2: maximum quantity limit reduced
            if (errorMessageType == 2) {
                messageTextBuilder = TextFormatHelper.getInstance().getProductMessageForMaxQuantityReduction(cartItem)
            }

            // The bold title from getProdutTitleBold is also used if a message helper returned
            // null.
            mProductText.text = if (messageTextBuilder != null) messageTextBuilder else TextFormatHelper.getInstance().getProdutTitleBold(cartItem)

            displayProductDetail(cartItem)

            // A null productImageUrl becomes an empty string before conversion. isMarketPlace is
            // passed through to ImageUtils.toThumbnailUrl, and the result goes through Uri parsing
            // before loading.
            val uri = Uri.parse(ImageUtils.toThumbnailUrl(cartItem.productImageUrl.orEmpty(), cartItem.isMarketPlace))
            mImage.loadImageFromUrl(uri.toString(), itemWidthPx, itemHeightPx)
        }

        /**
         * Builds "colour - size" when both are present, e.g. "Red - M", and just the one present
         * when the other is null or empty. With both missing it sets empty text, which clears any
         * detail left from a recycled row.
         */
        private fun displayProductDetail(cartItem: CartItem) {
            val productDetail = StringBuilder()
            if (!cartItem.colourDescription.isNullOrEmpty() && !cartItem.sizeDescription.isNullOrEmpty()) {
                productDetail.append(cartItem.colourDescription)
                productDetail.append(" ")
                productDetail.append("-")
                productDetail.append(" ")
                productDetail.append(cartItem.sizeDescription)
            } else if (!cartItem.colourDescription.isNullOrEmpty() && cartItem.sizeDescription.isNullOrEmpty()) {
                productDetail.append(cartItem.colourDescription)
            } else if (cartItem.colourDescription.isNullOrEmpty() && !cartItem.sizeDescription.isNullOrEmpty()) {
                productDetail.append(cartItem.sizeDescription)
            }
            mTvProductDetail.text = productDetail.toString()
        }
    }
}
