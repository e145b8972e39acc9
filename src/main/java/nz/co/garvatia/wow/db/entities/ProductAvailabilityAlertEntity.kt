package nz.co.garvatia.wow.db.entities

import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * A back-in-stock alert the user asked for, and when.
 */
@Entity(tableName = "product_availability_alert")
class ProductAvailabilityAlertEntity(
    @PrimaryKey val productId: String,
    val dateAddedTimeStamp: Long
)
