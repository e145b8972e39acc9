package nz.co.garvatia.wow.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey
import com.drateza.middleware.models.response.product.ProductBadge
import com.drateza.middleware.models.response.product.ProductPriceInfo

/**
 * A wish-list product with its price, images and badge when it was added.
 */
@Entity(tableName = "product_in_wishlist")
class ProductInWishList(
    @PrimaryKey val productId: String,
    val priceInfo: ProductPriceInfo?,
    val imageUrls: ArrayList<String>?,
    val productBadge: ProductBadge?
)
