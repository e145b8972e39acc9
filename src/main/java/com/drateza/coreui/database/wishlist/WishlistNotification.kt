/*
 * Room row, one per productId, holding a notification key and whether it was clicked.
 */
package com.drateza.coreui.database.wishlist

import androidx.room.Entity

@Entity(primaryKeys = ["productId"])
data class WishlistNotification(
    val productId: String,
    var notificationKeyId: Int? = null,
    var isNotificationClicked: Boolean = false
)
