package nz.co.garvatia.wow.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A product the user has viewed, stored whole as JSON, with the time it was last viewed.
 */
@Entity(tableName = "product")
class ProductEntity(
    @PrimaryKey val productId: String,
    val lastViewedTimeStamp: Long?,
    val json: String
)
