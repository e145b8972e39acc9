package nz.co.garvatia.wow.db

import androidx.room.Dao

/**
 * Wish-list products kept on the device.
 */
@Dao
interface ProductInWishlistDao
