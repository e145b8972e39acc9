/*
 * Runs the wishlist and product-history DAOs against in-memory Room databases. Each test builds
 * its own database and closes it at the end. Main-thread queries are allowed because runBlocking
 * runs the suspend DAO calls on the test thread. The wishlist test covers replacement by
 * productId, lookups by id list, removal counts and notification bookkeeping. The history test
 * covers replacement, newest-first paging, the home-widget filter and expiry by lastUpdated.
 */
package com.drateza.coreui.database

import android.content.Context
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.drateza.coreui.database.producthistory.ProductHistoryDatabase
import com.drateza.coreui.database.producthistory.ProductHistoryItem
import com.drateza.coreui.database.wishlist.WishlistDatabase
import com.drateza.coreui.database.wishlist.WishlistDbItem
import com.drateza.coreui.database.wishlist.WishlistNotification
import com.drateza.middleware.models.response.product.ProductPriceInfo
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DaoTest {

    private val context = ApplicationProvider.getApplicationContext<Context>()

    @Test
    fun wishlistKeepsOneRowPerProductWithItsPricesAndTracksNotifications() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, WishlistDatabase::class.java).allowMainThreadQueries().build()
        val dao = db.wishListDao()
        val price = ProductPriceInfo(price = 15f, wasPrice = 20f, savings = 5f)

        dao.insert(WishlistDbItem("P1", "Kettle", priceInfo = ProductPriceInfo(price = 20f), lastViewedPriceInfo = ProductPriceInfo(price = 20f)))
        // A second insert with id P1 replaces the first row. The count below stays at 3, and the
        // stored prices read back as the new 15/20/5.
        dao.insert(WishlistDbItem("P1", "Kettle", priceInfo = price, lastViewedPriceInfo = ProductPriceInfo(price = 20f), nowCheaper = true))
        dao.insertAll(listOf(WishlistDbItem("P2", "Toaster"), WishlistDbItem("P3", "Iron")))

        assertEquals(3, dao.getAll().size)
        val kettle = dao.get("P1")!!
        assertEquals(price, kettle.priceInfo)
        assertEquals(20f, kettle.lastViewedPriceInfo!!.price)
        // Only P1 was inserted with nowCheaper = true.
        assertEquals(listOf("P1"), dao.getNowCheaperWishlistItems().map { it.productId })
        // Unknown ids such as P9 are skipped rather than failing, and the result is compared as a
        // set, not by order.
        assertEquals(setOf("P1", "P3"), dao.get(listOf("P1", "P3", "P9")).map { it.productId }.toSet())
        // remove returns the number of rows deleted: 2 here, then 0 for P2 once it is gone.
        assertEquals(2, dao.remove(listOf("P2", "P3")))
        assertEquals(0, dao.remove("P2"))
        assertNull(dao.get("P2"))

        // Notifications are kept apart from wishlist rows: P2 is already off the wishlist, yet its
        // notification is stored and returned.
        dao.insertNotification(WishlistNotification("P1", 41))
        dao.insertNotification(WishlistNotification("P2", 42))
        assertEquals(setOf(41, 42), dao.getOldNotificationIds().toSet())
        dao.removeOldNotificationIds()
        // The ids are forgotten; which products were notified is kept.
        assertEquals(emptyList<Int>(), dao.getOldNotificationIds())
        assertEquals(setOf("P1", "P2"), dao.getAllNotifications().map { it.productId }.toSet())

        dao.clearAll()
        assertEquals(0, dao.getAll().size)
        db.close()
    }

    @Test
    fun productHistoryReplacesAViewedProductPagesNewestFirstAndExpiresByUpdate() = runBlocking {
        val db = Room.inMemoryDatabaseBuilder(context, ProductHistoryDatabase::class.java).allowMainThreadQueries().build()
        val dao = db.productHistoryDao()
        // Each row uses one number for its view date, price and lastUpdated, so that number both
        // orders a row and decides its expiry.
        fun item(id: String, viewed: Long, show: Boolean? = null) =
            ProductHistoryItem(id, ProductPriceInfo(price = viewed.toFloat()), lastViewedDate = viewed, show = show, lastUpdated = viewed)

        dao.insert(item("A", 1))
        // Replaces A's row, so its date and price read back as 5.
        dao.insert(item("A", 5))
        dao.insertAll(listOf(item("B", 2, show = false), item("C", 3, show = true), item("D", 4)))

        assertEquals(5L, dao.get("A")!!.lastViewedDate)
        assertEquals(5f, dao.get("A")!!.priceInfo.price)
        // Newest first gives A(5), D(4), C(3), B(2). The offset counts pages of count rows, so
        // offset 1 with count 2 skips A and D and returns C and B.
        assertEquals(listOf("A", "D"), dao.getBrowseHistoryItems(count = 2).map { it.productId })
        assertEquals(listOf("C", "B"), dao.getBrowseHistoryItems(count = 2, offset = 1).map { it.productId })
        // Rows marked not to show stay off the home widget.
        assertEquals(listOf("A", "D", "C"), dao.getHomeWidgetItems(limit = 5).map { it.productId })

        // Removes rows with lastUpdated below 3, so only B (2) goes. C, at exactly 3, stays, and A
        // was raised to 5 by its replacement.
        dao.removeProductsOlderThan(3)
        assertEquals(setOf("A", "C", "D"), dao.getItems(listOf("A", "B", "C", "D")).map { it.productId }.toSet())
        // remove takes the row objects that getItems returned.
        dao.remove(dao.getItems(listOf("C")))
        assertNull(dao.get("C"))
        db.close()
    }
}
