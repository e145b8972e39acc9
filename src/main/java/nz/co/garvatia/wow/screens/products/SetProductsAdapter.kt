/*
 * Lists the products of a set, one row each, with a selection checkbox, a quantity-prefixed name,
 * a thumbnail, a total price and a stock or pre-order notice. setItems replaces the backing list
 * and redraws. Each holder wires its listeners once, in init, and finds its current product
 * through the checkbox tag, which bind updates every time the holder is reused. A selection change
 * is written into the ProductDetails object itself before ISetProductActions is told, so the
 * caller and this adapter share that state. Taps on the row container or on the image report the
 * product as clicked.
 */
package nz.co.garvatia.wow.screens.products

import android.graphics.Typeface
import android.net.Uri
import android.text.SpannableStringBuilder
import android.text.style.StyleSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.imageprocessing.loadImageFromUrl
import com.drateza.coreui.utils.ImageUtils
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.coreui.utils.formatAsNZD
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.utils.Utils
import nz.co.garvatia.wow.R

class SetProductsAdapter(private val iSetProductActions: ISetProductActions) :
    RecyclerView.Adapter<SetProductsAdapter.SetProductViewHolder>() {

    /**
     * Holds the same ProductDetails objects passed to setItems; the checkbox listener changes
     * their selected field in place.
     */
    private val items = ArrayList<ProductDetails>()

    /**
     * A null list is treated as empty.
     */
    fun setItems(newItems: List<ProductDetails>?) {
        items.clear()
        newItems?.let { items.addAll(it) }
        notifyDataSetChanged()
    }

    /**
     * Every row uses the same layout, so the view type argument is ignored.
     */
    override fun onCreateViewHolder(parent: ViewGroup, i: Int): SetProductViewHolder =
        SetProductViewHolder(
            LayoutInflater.from(parent.context).inflate(R.layout.row_set_product, parent, false),
            iSetProductActions
        )

    override fun onBindViewHolder(holder: SetProductViewHolder, position: Int) {
        holder.bind(items[position])
    }

    override fun getItemCount() = items.size

    interface ISetProductActions {
        fun onProductClicked(productDetails: ProductDetails)

        fun onProductSelectionChange(productDetails: ProductDetails)
    }

    class SetProductViewHolder(
        itemView: View,
        private val iSetProductActions: ISetProductActions
    ) :
        RecyclerView.ViewHolder(itemView) {
        private val mProductImage: ImageView = itemView.findViewById(R.id.product_image)
        private val mCheckbox: CheckBox = itemView.findViewById(R.id.checkbox)
        private val mContainer: View = itemView.findViewById(R.id.product_container)
        private val mProductName: TextView = itemView.findViewById(R.id.product_name)
        private val mProductOption: TextView = itemView.findViewById(R.id.product_options)
        private val mProductPrice: TextView = itemView.findViewById(R.id.product_price)
        /**
         * Read once per holder and used as both the width and the height of the thumbnail request.
         */
        private val imageDimen = itemView.resources.getDimensionPixelSize(
            R.dimen.height_card_mini_product_image_dimen
        )
        private val mNotInStockMsg: TextView = itemView.findViewById(R.id.not_available_msg)
        private val mPreorderAvailabiltyText: TextView = itemView.findViewById(R.id.tv_preorder_availability)

        init {
            // The tag is read when the event fires, not when the listener is set, so a reused
            // holder always acts on the product it was last bound to.
            mCheckbox.setOnCheckedChangeListener { compoundButton, _ ->
                val productDetails = mCheckbox.tag as ProductDetails
                // When bind sets isChecked to the product's own selected value, the listener may
                // fire but finds both values equal, so only a real toggle by the user reaches
                // onProductSelectionChange.
                if (productDetails.selected == compoundButton.isChecked) return@setOnCheckedChangeListener
                productDetails.selected = compoundButton.isChecked
                iSetProductActions.onProductSelectionChange(productDetails)
            }
            mContainer.setOnClickListener {
                // The container and image listeners read the checkbox tag, not their own tags.
                val productDetails = mCheckbox.tag as ProductDetails
                iSetProductActions.onProductClicked(productDetails)
            }
            mProductImage.setOnClickListener {
                val productDetails = mCheckbox.tag as ProductDetails
                iSetProductActions.onProductClicked(productDetails)
            }
        }

        fun bind(productDetails: ProductDetails?) {
            // A null product leaves the row showing whatever it was last bound to.
            productDetails ?: return
            mContainer.tag = productDetails
            val priceWordingForProductList =
                TextFormatHelper.getInstance().getPriceWordingForProductList(productDetails.priceInfo)
            // A missing default quantity counts as 1, for both the name prefix and the price.
            val quantity: Int = productDetails.defaultQuantity ?: 1
            val productName = SpannableStringBuilder().apply {
                append(quantity.toString()).append("x ")
                // The span is set before the name is appended, over the "Nx " prefix; for example,
                // quantity 2 and name "Milk" show "2x Milk" with "2x " in bold.
                setSpan(StyleSpan(Typeface.BOLD), 0, this.length, 0)
                append(productDetails.productName)
            }

            mProductName.text = productName

            // Only the first image URL is used; when there is none, an empty string is passed on
            // to the thumbnail conversion.
            val fixedUrl = productDetails.imageUrls?.firstOrNull()?.let { Utils.fixImageUrl(it) }.orEmpty()
            val imageUrl =
                Uri.parse(ImageUtils.toThumbnailUrl(fixedUrl, productDetails.isMarketPlace))
            mProductImage.loadImageFromUrl(
                imageUrl.toString(),
                imageDimen,
                imageDimen
            )
            // Joins the name with the price wording so that a screen reader hears both.
            mProductImage.contentDescription =
                productDetails.productName!! + priceWordingForProductList
            mProductImage.tag = productDetails
            // Shows the line total. For example, price 3.5 and quantity 2 show 7.0 formatted as
            // NZD; a missing price counts as 0 and hides the price view.
            val price = (productDetails.priceInfo?.price ?: 0f) * quantity
            if (price <= 0) mProductPrice.visibility = View.GONE
            else {
                mProductPrice.text = price.formatAsNZD()
                mProductPrice.visibility = View.VISIBLE
            }
            // The tag must be set before isChecked on the next line, so that a listener fired by
            // that change reads this product and not the holder's previous one.
            mCheckbox.tag = productDetails
            mCheckbox.isChecked = productDetails.selected
            // Reset on every bind because holders are reused; only the pre-order branch below
            // shows it again.
            mPreorderAvailabiltyText.visibility = View.GONE

            // Sold out and not pre-orderable shows the not-in-stock message. Pre-orderable, sold
            // out or not, hides that message and tries to show the pre-order wording. Otherwise
            // neither notice is shown.
            if (productDetails.isSoldOut && !productDetails.isPreorderable)
                mNotInStockMsg.visibility = View.VISIBLE
            else if (productDetails.isPreorderable) {
                mNotInStockMsg.visibility = View.GONE
                // Any exception thrown while building the pre-order wording hides that line
                // instead of failing the bind.
                try {
                    mPreorderAvailabiltyText.text = TextFormatHelper.getInstance().getWordingForPreorder(productDetails.inventory?.inStockDate)
                    mPreorderAvailabiltyText.visibility = View.VISIBLE
                } catch (e: Exception) {
                    mPreorderAvailabiltyText.visibility = View.GONE
                }
            } else {
                mNotInStockMsg.visibility = View.GONE
            }

        }
    }
}
