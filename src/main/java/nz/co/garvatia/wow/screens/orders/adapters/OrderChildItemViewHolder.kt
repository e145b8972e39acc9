/*
 * Shows one ordered product: its thumbnail, a quantity-prefixed name, its price, and either a
 * tracking button or a status text. Click listeners are attached once, when the holder is created,
 * and find their item through the view tags that `bind` sets. This way the same listeners serve
 * whichever item the recycled row holds at the moment. Clicks on the image or the name go to
 * product details, and a tap on tracking goes to the order-tracking action.
 */
package nz.co.garvatia.wow.screens.orders.adapters

import android.graphics.Typeface
import android.net.Uri
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.StyleSpan
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions
import com.bumptech.glide.request.RequestOptions
import com.drateza.coreui.utils.ImageUtils
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.models.domain.OrderItem
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.orders.IOrderHistoryActions

class OrderChildItemViewHolder(view: View, actions: IOrderHistoryActions?) :
    OrderChildViewHolder(view, actions) {

    private val image = view.findViewById<ImageView>(R.id.image_product)
    private val name = view.findViewById<TextView>(R.id.name)
    private val nameOptionsContainer = view.findViewById<View>(R.id.name_option_container)
    private val productOptions = view.findViewById<TextView>(R.id.product_options)
    private val price = view.findViewById<TextView>(R.id.price)
    private val itemWidthPx = view.resources.getDimensionPixelSize(R.dimen.cart_image_width)
    private val itemHeightPx = view.resources.getDimensionPixelSize(R.dimen.cart_image_height)
    private val trackParcel = view.findViewById<View>(R.id.btn_track_order)
    private val deliveryStatus = view.findViewById<TextView>(R.id.delivery_status)

    /**
     * Before the first bind the tags are null, so the `as?` cast yields null and a click does
     * nothing.
     */
    init {
        trackParcel.setOnClickListener {
            (it.tag as? OrderItem)?.let {
                actions?.onTrackOrderClicked(it)
            }
        }
        image.setOnClickListener {
            (it.tag as? OrderItem)?.let {
                actions?.showProductDetails(it)
            }
        }
        nameOptionsContainer.setOnClickListener {
            (it.tag as? OrderItem)?.let {
                actions?.showProductDetails(it)
            }
        }
    }


    override fun bind(child: OrderChild) {
        // Without an item, bind returns before touching any view.
        val item: OrderItem = child.orderItem ?: return
        // When the parent order is marked as processing, the per-item price is hidden further
        // below.
        val isIpayLayBy = child.parent?.order?.processing ?: false

        // The image URL falls back from the product image to the secondary image, then to an empty
        // string.
        val imageUrl = item.productImageUrl ?: item.secondaryImageUrl ?: ""

        // These tags are what the listeners set in `init` read, so they must be updated on every
        // bind.
        trackParcel.tag = item
        image.tag = item
        nameOptionsContainer.tag = item

        // images
        val primary = run {
            // An empty thumbnail URL becomes an empty Uri, which is passed to Glide as an empty
            // string.
            val primUrl = ImageUtils.toThumbnailUrl(imageUrl, item.isMarketPlace)
            if (!TextUtils.isEmpty(primUrl))
                Uri.parse(primUrl)
            else
                Uri.parse("")
        }

        val secondary = run {
            val secondaryUrl = ImageUtils.toThumbnailUrl(item.secondaryImageUrl ?: "", item.isMarketPlace)
            if (!TextUtils.isEmpty(secondaryUrl))
                Uri.parse(secondaryUrl)
            else
                Uri.parse("")
        }
        // Glide loads the primary thumbnail at the cart image size. If that load fails, the
        // `error` request loads the secondary thumbnail with the same placeholder, size and
        // cross-fade.
        Glide.with(image)
            .load(primary.toString())
            .placeholder(R.drawable.placeholder)
            .apply(RequestOptions.overrideOf(itemWidthPx, itemHeightPx))
            .transition(DrawableTransitionOptions.withCrossFade())
            .error(
                Glide.with(image)
                    .load(secondary.toString())
                    .placeholder(R.drawable.placeholder)
                    .apply(RequestOptions.overrideOf(itemWidthPx, itemHeightPx))
                    .transition(DrawableTransitionOptions.withCrossFade())
            )
            .into(image)

        // name

        val nameBuilder = SpannableStringBuilder()
        // A null quantity counts as 0, which leaves out the prefix. For example, a quantity of 3
        // with the name "Milk" gives "3x Milk", with only "3x " in bold.
        val qty = item.quantityOrdered ?: 0
        val title = item.productName ?: item.orderedDescription

        if (qty > 0) {
            val boldSpan = StyleSpan(Typeface.BOLD)
            val startIndex = nameBuilder.length
            nameBuilder.append(qty.toString() + "x ")
            val endIndex = nameBuilder.length
            nameBuilder.setSpan(boldSpan, startIndex, endIndex, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
        }
        // If both the product name and the ordered description are missing, the name shows only
        // the quantity prefix, or nothing at all.
        if (title.isNullOrEmpty().not())
            nameBuilder.append(title)

        name.text = nameBuilder

        if (isIpayLayBy) {
            price.visibility = View.GONE
        } else {
            price.visibility = View.VISIBLE
            price.text = TextFormatHelper.getInstance().getCurrencySubScript(item.orderedPrice)
        }

        //Set delivery status or tracking button
        val isTrackingAvailable = item.trackingNumberUrls?.firstOrNull()

        // The tracking button takes priority. It shows only when `showTracking` is true and the
        // first tracking URL is non-empty. Otherwise the status description is shown if there is
        // one, and if not, both views are hidden.
        if (item.showTracking == true && !TextUtils.isEmpty(isTrackingAvailable)) {
            trackParcel.visibility = View.VISIBLE
            deliveryStatus.visibility = View.GONE
        } else if (!TextUtils.isEmpty(item.statusDescription)) {
            trackParcel.visibility = View.GONE
            deliveryStatus.visibility = View.VISIBLE
            deliveryStatus.text = item.statusDescription
        } else {
            trackParcel.visibility = View.GONE
            deliveryStatus.visibility = View.GONE
        }

    }
}
