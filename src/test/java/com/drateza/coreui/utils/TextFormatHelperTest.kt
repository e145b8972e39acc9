/*
 * Checks the price texts of TextFormatHelper and of ItemGist.getPriceSpan: dollar amounts with two
 * decimals, the saving line and the product-list price.
 */
package com.drateza.coreui.utils

import com.drateza.coreui.extensions.getPriceSpan
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.response.product.ProductPriceInfo
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TextFormatHelperTest {

    private val helper = TextFormatHelper.getInstance()

    @Test
    fun pricesHaveTwoDecimalsAndADollarSign() {
        assertEquals("$5.00", helper.getCurrencyFull(5f))
        // No thousands separator is added: 1234.5 becomes "$1234.50".
        assertEquals("$1234.50", helper.getCurrencySpanFull(1234.5f).toString())
    }

    @Test
    fun savingComesFromTheGivenSavingElseFromTheWasPriceAndIsEmptyWithoutOne() {
        // A given savings value wins over the difference: 30 - 15 would be 15, yet 5 is shown.
        // Without one, 10 - 7.5 gives 2.50. Equal prices, no was price, or null info all give
        // empty text.
        assertEquals("Save $5.00", helper.getSavingText(ProductPriceInfo(price = 15f, wasPrice = 30f, savings = 5f)).toString())
        assertEquals("Save $2.50", helper.getSavingText(ProductPriceInfo(price = 7.5f, wasPrice = 10f)).toString())
        assertEquals("", helper.getSavingText(ProductPriceInfo(price = 10f, wasPrice = 10f)).toString())
        assertEquals("", helper.getSavingText(ProductPriceInfo(price = 10f)).toString())
        assertEquals("", helper.getSavingText(null).toString())
    }

    @Test
    fun productListPriceShowsARangeOrAFromPrice() {
        // With both minPrice and maxPrice the span is a range. With only minPrice it is "From"
        // that minimum, even when it is below price (4 against 5). With neither, it is just the
        // price.
        val range = ItemGist(priceInfo = ProductPriceInfo(price = 5f, minPrice = 5f, maxPrice = 9.5f))
        assertEquals("$5.00 - $9.50", range.getPriceSpan(showVariantInfo = false).toString())
        val from = ItemGist(priceInfo = ProductPriceInfo(price = 5f, minPrice = 4f))
        assertEquals("From $4.00", from.getPriceSpan(showVariantInfo = false).toString())
        assertEquals("$5.00", ItemGist(priceInfo = ProductPriceInfo(price = 5f)).getPriceSpan(showVariantInfo = true).toString())
    }
}
