/*
 * Checks that the shared Moshi instance from MoshiHelper turns back-end JSON into the app's
 * models, and that the models' derived properties read correctly. Each test passes a literal JSON
 * string to the reified parse helper. It then asserts both the mapped fields and the computed
 * values: a nested config value read from the top level, band subclasses chosen by their type
 * field, image URLs with spaces escaped, and cart totals summed over shipments and lines.
 */
package com.drateza.middleware.moshi

import com.drateza.middleware.VersionInfo
import com.drateza.middleware.models.domain.AppStartupConfig
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.isCouponCodeApplied
import com.drateza.middleware.models.response.bands.BandLoyaltyCarousel
import com.drateza.middleware.models.response.bands.BandPageResponse
import com.drateza.middleware.models.response.bands.UnknownBand
import com.drateza.middleware.models.response.containers.DeliveryMethod
import com.drateza.middleware.models.response.containers.ProductsDataContainer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * Responses in the shapes the back end sends, read through the app's Moshi.
 */
@RunWith(RobolectricTestRunner::class)
class BackendJsonTest {

    /**
     * The reified T lets each call name only the target type. The !! turns a JSON null literal,
     * which Moshi's fromJson returns as null, into a failure rather than a null result.
     */
    private inline fun <reified T> parse(json: String): T = MoshiHelper.moshi.adapter(T::class.java).fromJson(json)!!

    @Test
    fun `start-up config and version info`() {
        // azureEnvironment sits inside appConfig in the JSON but is read directly off config, so
        // the model exposes that nested value at the top level.
        val config = parse<AppStartupConfig>("""{"company":"TWL","environment":"local","appConfig":{"azureEnvironment":"az1"}}""")
        assertEquals("TWL", config.company)
        assertEquals("az1", config.azureEnvironment)

        val info = parse<VersionInfo>("""{"version":"1.0","appConfig":{"featureGate":{"orderHistory":true,"scanProduct":false}}}""")
        assertEquals(true, info.appConfig?.featureGate?.orderHistory)
        // scanProduct is false in featureGate, so isScanEnabled is expected to be false.
        assertFalse(info.appConfig!!.isScanEnabled)
    }

    @Test
    fun `home bands pick their class by type and unknown types fall back`() {
        // The first band's type selects BandLoyaltyCarousel with its order and caption. The second
        // type has no matching class, and the test expects an UnknownBand in its place rather than
        // a parse failure or a dropped entry.
        val page = parse<BandPageResponse>(
            """{"bands":[{"type":"loyalty-giveit","order":2,"bandName":"Giveit","caption":"Your offers"},
                         {"type":"something-new","order":3}]}"""
        )
        val loyalty = page.bands!![0] as BandLoyaltyCarousel
        assertEquals(2, loyalty.order)
        assertEquals("Your offers", loyalty.caption)
        assertTrue(page.bands!![1] is UnknownBand)
    }

    @Test
    fun `a product list page with its products, sort options and facets`() {
        val page = parse<ProductsDataContainer>(
            """{"total":2,"searchTerm":"tent","functionUnavailable":false,
                "products":[{"productId":"R1","productName":"Tent","isMaster":true,"priceInfo":{"price":99.5},
                             "imageUrls":["http://img/a b.jpg"]},
                            {"productId":"R2","productName":"Peg"}],
                "sortOptions":[{"id":"price","name":"Price","selected":1}],
                "facets":[{"id":"brand"}],"requestUrl":"/API/Search.json"}"""
        )
        assertEquals(2, page.total)
        assertEquals("/API/Search.json", page.requestUrl)
        val tent = page.products!![0]
        assertEquals("Tent", tent.productName)
        // isMaster in the JSON is read as isMasterProduct.
        assertTrue(tent.isMasterProduct)
        assertEquals(99.5f, tent.priceInfo!!.price)
        // The space in the only image URL becomes %20, so singleImage returns that URL encoded.
        assertEquals("http://img/a%20b.jpg", tent.singleImage)
        // selected arrives as the number 1 and is read as the boolean isSelected.
        assertTrue(page.sortOptions!![0].isSelected)
        assertEquals(1, page.facets!!.size)
    }

    @Test
    fun `a cart with its lines, shipments, coupons and prices`() {
        val cart = parse<CartInfo>(
            """{"shipmentType":"pickup","cardType":"zip",
                "products":[{"cartItemId":"c1","productId":"P1","quantity":2,
                             "priceAdjustments":[{"couponCode":"SAVE5"}]},
                            {"cartItemId":"c2","productId":"P2","quantity":3}],
                "shipmentList":[{"shipmentId":"s1","shipmentType":"pickup","price":2.5,"methodDescription":"Collect"},
                                {"shipmentId":"s2","shipmentType":"delivery","price":5.0,"methodDescription":"Collect"}],
                "coupons":[{"couponCode":"SAVE5"}],
                "priceInfo":{"total":42.5,"totalSaving":5.0}}"""
        )
        // A shipmentType of pickup maps to ClickAndCollect.
        assertEquals(DeliveryMethod.ClickAndCollect, cart.deliveryMethod)
        // The delivery cost adds up the shipments' prices: 2.5 + 5.0 = 7.5.
        assertEquals(7.5f, cart.totalDeliveryCost)
        assertEquals("Collect", cart.deliveryMethodDescription)
        // A cardType of zip is expected to count as part pay.
        assertTrue(cart.hasPartPay())
        // Coupon matching ignores case, so SAVE5 on the first line matches save5. The second line
        // has no price adjustments, so it matches nothing.
        assertTrue(cart.cartItems!![0].priceAdjustments.isCouponCodeApplied("save5"))
        assertFalse(cart.cartItems!![1].priceAdjustments.isCouponCodeApplied("SAVE5"))
        val summary = CartInfo.getSummaryInfo(cart)!!
        // The quantity is summed over the lines (2 + 3 = 5), while the total is taken from
        // priceInfo.
        assertEquals(5, summary.totalCartItemsQuantity)
        assertEquals(42.5f, summary.total)
    }
}
