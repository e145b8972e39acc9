/*
 * One row of the order history list, where the kind of row depends on which field or flag is set:
 * a store, a title, an order item, a price section, a barcode, a vendor name, or a separator or
 * spacer flag inherited from RecyclerViewSection. The companion factories each start from a blank
 * instance and set one marker, plus the order or item that row needs. The view holders read these
 * fields back: the barcode and price holders read `order`, and the item holder reads `orderItem`
 * and `parent?.order`.
 */
package nz.co.garvatia.wow.screens.orders.adapters

import com.drateza.middleware.models.domain.Order
import com.drateza.middleware.models.domain.OrderItem
import com.drateza.middleware.models.domain.StoreLocation
import nz.co.garvatia.wow.screens.common.RecyclerViewSection

class OrderChild(
    @JvmField var title: String? = null,
    @JvmField var orderItem: OrderItem? = null,
    private var isLoadingIndicator: Boolean = false,
    var isPriceDetails: Boolean = false,
    var order: Order? = null,
    @JvmField var parent: OrderParent? = null,
    @JvmField var store: StoreLocation? = null
) : RecyclerViewSection() {

    /**
     * Sets only the parent link. Every other field keeps its default, so no flag is set.
     */
    constructor(orderParent: OrderParent) : this(parent = orderParent)

    companion object {

        fun forStoreLocation(store: StoreLocation?): OrderChild {
            val child = OrderChild()
            child.store = store
            return child
        }

        fun forTitle(title: String?): OrderChild {
            val child = OrderChild()
            child.title = title
            return child
        }

        fun forSeparatorDark(): OrderChild {
            val child = OrderChild()
            child.isSeparatorDark = true
            return child
        }

        fun forSeparatorLight(): OrderChild {
            val child = OrderChild()
            child.isSeparatorLight = true
            return child
        }

        fun forSpace8Dp(): OrderChild {
            val child = OrderChild()
            child.isVerticalSpacing8DP = true

            return child
        }

        fun forSeparatorExtraDark(): OrderChild {
            val child = OrderChild()
            child.isSeparatorExtraDark = true
            return child
        }

        // The price details holder returns at once when `order` is null, so a row built with a
        // null order shows no values.
        fun forPriceSection(order: Order?): OrderChild {
            val orderChild = OrderChild()
            orderChild.isPriceDetails = true
            orderChild.order = order
            return orderChild
        }

        // When `order` is null, the barcode holder hides its image instead of drawing a code.
        fun forBarcode(order: Order?): OrderChild {
            val orderChild = OrderChild()
            orderChild.isBarcode = true
            orderChild.order = order
            return orderChild
        }

        // Only the item is stored here. The row is marked by the inherited vendor-name flag, not
        // by `title`.
        fun forVendorName(orderItem: OrderItem?): OrderChild {
            val orderChild = OrderChild()
            orderChild.isVendorName = true
            orderChild.orderItem = orderItem
            return orderChild
        }

    }
}
