/*
 * Draws an order's barcode into an ImageView. On bind it turns the order id into a barcode string
 * and renders it as a CODE_128 bitmap, using a fixed size given in dp and converted to pixels. The
 * constructor flag decides which form of the barcode string is built.
 */
package nz.co.garvatia.wow.screens.orders.adapters

import android.view.View
import android.widget.ImageView
import com.google.zxing.BarcodeFormat
import com.drateza.coreui.extensions.hide
import com.drateza.coreui.extensions.show
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.extensions.getClickAndCollectBarcodeString
import nz.co.garvatia.wow.screens.orders.IOrderHistoryActions
import nz.co.garvatia.wow.utils.BarcodeUtils
import nz.co.garvatia.wow.utils.DeviceUtils

class OrderChildBarcodeViewHolder(view: View,
                                  actions: IOrderHistoryActions?,
                                  private val isEnfinityCompatibleBarcode: Boolean) :
    OrderChildViewHolder(view, actions) {

    /**
     * The sizes are in dp and are converted to pixels on every bind. For example, 300 dp at a
     * density of 2.0 gives a 600 px wide bitmap.
     */
    private val BAR_CODE_WIDTH_IN_DP = 300f
    private val BAR_CODE_HEIGHT_IN_DP = 50f
    private val orderBarcode = view.findViewById<ImageView>(R.id.iv_order_barcode)


    override fun bind(child: OrderChild) {
        super.bind(child)
        val order = child.order;
        if (order != null) {
            // When `orderId` is null, the `let` yields null, and that null is passed on as the
            // barcode content.
            orderBarcode.setImageBitmap(
                BarcodeUtils.createBarcodeBitmap(
                    order.orderId?.let { getClickAndCollectBarcodeString(it, isEnfinityCompatibleBarcode) },
                    BarcodeFormat.CODE_128,
                    DeviceUtils.dpToPx(BAR_CODE_WIDTH_IN_DP).toInt(),
                    DeviceUtils.dpToPx(BAR_CODE_HEIGHT_IN_DP).toInt()
                )
            )
            orderBarcode.show()
        } else {
            // Hiding the image here means a recycled row with no order does not go on showing the
            // previous order's barcode.
            orderBarcode.hide()
        }
    }
}
