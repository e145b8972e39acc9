/*
 * Binds one TransactionProduct into a receipt list row, filling in its image with a fallback, its
 * quantity-and-name text, its barcode, a two-decimal price and the returned and multi-buy flags. A
 * click on the row sends an analytics event, reports the selection through the optional
 * IReceiptActionCallback and opens ProductDetailsActivity with the product id. bind stores the row
 * position first so that the click path can pass that position to the callback.
 */
package nz.co.garvatia.wow.screens.scan

import android.annotation.SuppressLint
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.drateza.middleware.models.response.receipt.TransactionProduct
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.screens.products.ProductDetailsActivity
import nz.co.garvatia.wow.screens.scan.fragments.IReceiptActionCallback
import nz.co.garvatia.wow.utils.AvoidQuickDoubleClickUtil

class TransactionProductViewHolder(private val mItemView: View,
                                   private val mReceiptActionCallback: IReceiptActionCallback?) : RecyclerView.ViewHolder(mItemView) {
    private val mIvProductImage: ImageView = mItemView.findViewById(R.id.sdv_transaction_product_image)
    private val mTvProductDescription: TextView = mItemView.findViewById(R.id.tv_transaction_product_name)
    private val mTvProductBarcode: TextView = mItemView.findViewById(R.id.tv_transaction_product_barcode)
    private val mTvProductPrice: TextView = mItemView.findViewById(R.id.tv_transaction_product_price)
    private val mTvProductReturnedFlag: TextView = mItemView.findViewById(R.id.tv_product_returned)
    private val mTvMultiBuyFlag: TextView = mItemView.findViewById(R.id.tv_multibuy_flag)
    /**
     * Set by bind and passed to onReceiptProductSelect; it stays -1 until the first bind.
     */
    private var productPosition = -1

    @SuppressLint("DefaultLocale")
    fun bind(product: TransactionProduct, productPosition: Int) {
        this.productPosition = productPosition
        // If the primary URL fails to load, Glide runs the nested request for secondaryImageURL
        // instead.
        Glide.with(mItemView)
                .load(product.productImageURL)
                .error(Glide.with(mItemView).load(product.secondaryImageURL))
                .into(mIvProductImage)
        // The quantity is put in through a string template, so a null quantity appears as the text
        // null.
        mTvProductDescription.text = mItemView.context.getString(R.string.product_quantity_and_name_template, "${product.quantity}", product.description)
        mTvProductBarcode.text = product.barcode
        // Formats the total to two decimals, so 4.5 becomes 4.50, using the default locale's
        // decimal separator, which is why the lint warning is suppressed.
        mTvProductPrice.text = mItemView.context.getString(R.string.amount_template, String.format("%.2f", product.total))
        AvoidQuickDoubleClickUtil.avoidQuickDoubleClick(mItemView, { goToProductDetail(product) })
        displayProductReturnedFlag(product)
        displayMultiBuyFlag(product)
    }

    /**
     * A null productId still opens the details screen, through the placeholder path below.
     */
    private fun goToProductDetail(product: TransactionProduct) {
        val productId = product.productId
        if (productId != null) {
            // Each ?. step skips the tracking silently when the app instance, its analytics or its
            // tracker is null, and navigation happens either way.
            WarehouseApp.instance?.analytics?.googleTracker()?.trackGAEvent("E-Receipts",
                    "Product Detail",
                    "$productId"
            )
            showProductDetails(productId)
        } else {
            handleProductIdEmptySituation()
        }
    }

    private fun handleProductIdEmptySituation() {
        WarehouseApp.instance?.analytics?.googleTracker()?.trackGAEvent("E-Receipts",
                "Product Detail",
                "")
        // Passes a fixed placeholder string as the id, so ProductDetailsActivity starts even
        // without a real product id.
        showProductDetails("no such product")
    }

    /**
     * Shows the returned flag when the product is marked as returned or has a negative quantity.
     * A negative quantity is shown as its absolute value.
     *
     * @param product The product item object
     */
    private fun displayProductReturnedFlag(product: TransactionProduct) {
        val quantity = product.quantity
        // isReturnedItem takes precedence and shows returnedQuantity; otherwise a quantity of -2
        // on an item that is not returned shows as 2.
        if (product.isReturnedItem == true) {
            mTvProductReturnedFlag.text = mItemView.context.getString(R.string.product_returned_template, product.returnedQuantity.toString())
            mTvProductReturnedFlag.visibility = View.VISIBLE
        } else if (quantity != null && quantity < 0) {
            mTvProductReturnedFlag.text = mItemView.context.getString(R.string.product_returned_template, Math.abs(quantity).toString())
            mTvProductReturnedFlag.visibility = View.VISIBLE
        } else {
            // Hidden explicitly because a recycled row may still be VISIBLE from the product it
            // showed before.
            mTvProductReturnedFlag.visibility = View.GONE
        }
    }

    private fun displayMultiBuyFlag(product: TransactionProduct) {
        val multiBuy = product.multiBuy
        // A null or empty multiBuy hides the flag; only whether it is present matters, and its
        // content is never displayed.
        if (multiBuy == null || multiBuy.isEmpty()) {
            mTvMultiBuyFlag.visibility = View.GONE
        } else {
            mTvMultiBuyFlag.visibility = View.VISIBLE
        }
    }

    /**
     * Show product details in the Product Details activity
     */
    private fun showProductDetails(productId: String) {
        // The callback fires before the activity starts and receives the position stored by bind.
        mReceiptActionCallback?.onReceiptProductSelect(productId, productPosition)
        val intent = Intent(mItemView.context, ProductDetailsActivity::class.java)
        intent.putExtra("PRODUCT_ID", productId)
        mItemView.context.startActivity(intent)
    }
}
