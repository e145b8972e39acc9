/*
 * Builds the display text for a shopping app's screens: dollar prices, pre-order dates, colour and
 * size labels, addresses, coupon and stock messages, and store trading hours, mostly as
 * SpannableStringBuilder with bold or colour spans. Callers get one shared TextFormatHelper from
 * getInstance in the companion object, and it holds no state beyond a date pattern, so its methods
 * can be called in any order. Prices pass through getCurrencyFull or getCurrencySubScript and then
 * the top-level addCurrency extension, which adds "$" unless it is already there. Methods without
 * a Context parameter read resources through TwgCoreUiLib.instance().applicationContext, so that
 * must be ready before they run. Trading hours are grouped into runs of days that share times, and
 * each run is written through getDayText and storeTimingInDeviceSpecificFormat.
 */
package com.drateza.coreui.utils

import android.content.Context
import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.util.Log

import androidx.core.content.ContextCompat

import com.drateza.coreui.R
import com.drateza.coreui.TwgCoreUiLib
import com.drateza.middleware.models.domain.AddressDetailsModel
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.Coupon
import com.drateza.middleware.models.domain.ItemGist
import com.drateza.middleware.models.domain.PriceAdjustment
import com.drateza.middleware.models.domain.ProductDetails
import com.drateza.middleware.models.domain.StoreLocation
import com.drateza.middleware.models.response.product.ProductPriceInfo
import com.synovo.common.utils.DateTimeUtils

import java.text.DecimalFormat
import java.text.NumberFormat
import java.text.ParseException
import java.util.LinkedList
import java.util.Locale
import kotlin.math.abs

import org.threeten.bp.LocalDateTime
import org.threeten.bp.format.DateTimeFormatter

import timber.log.Timber

/**
 * Universal class to handle formatting and text creation
 */
class TextFormatHelper private constructor() {

    /**
     * Output pattern for the pre-order date: two-digit day, two-digit month and four-digit year,
     * separated by slashes.
     */
    private val PRE_ORDER_DATE_DISPLAY_FORMAT = "dd/MM/yyyy"

    /**
     * Passes the inventory's inStockDate to the String overload. Returns an empty builder, never
     * null, when the item or its inventory is null.
     */
    fun getWordingForPreorder(item: CartItem?): SpannableStringBuilder {
        var preOrder : SpannableStringBuilder? = null
        if (item?.inventory != null) {
            preOrder = getWordingForPreorder(item.inventory?.inStockDate)
        }
        return preOrder ?: SpannableStringBuilder()
    }

    /**
     * Always starts with "Pre-Order". Only a non-empty date adds " : ", the resource wording, a
     * space and the bold date. If parsing fails, the text ends after " : " and the error is
     * logged.
     */
    fun getWordingForPreorder(dateString: String?): SpannableStringBuilder {
        val spanBuilder = SpannableStringBuilder("Pre-Order")

        if (!TextUtils.isEmpty(dateString)) {
            spanBuilder.append(" : ")
            try {
                val dateTime = if (dateString != null) {
                    // ISO_LOCAL_DATE_TIME needs a time part, so a date-only string throws here and
                    // control goes to the catch below.
                    LocalDateTime.parse(dateString, DateTimeFormatter.ISO_LOCAL_DATE_TIME)
                } else {
                    null
                }
                val formattedDate = dateTime?.format(DateTimeFormatter.ofPattern(PRE_ORDER_DATE_DISPLAY_FORMAT)) ?: ""

                spanBuilder.append(TwgCoreUiLib.instance().applicationContext.getString(R.string.cart_preorder_wording))
                    .append(" ")
                // The start is taken after the wording, so only the date is bold.
                val start = spanBuilder.length
                spanBuilder.append(formattedDate)

                // adding bold font
                spanBuilder.setSpan(StyleSpan(Typeface.BOLD), start, (spanBuilder.length), 0)
            } catch (ex: Exception) {
                Timber.e(ex, "Error while formatting pre-order")
            }
        }

        return spanBuilder
    }

    /**
     * Gives "" unless hasPrice() is true and price is non-null. For example, a price of 19.9 gives
     * "$19.90".
     */
    fun getPriceWordingForProductList(info: ProductPriceInfo?): String {
        if (info?.hasPrice() == true) {
            info.price?.let {
                return getCurrencyFull(it)
            }
        }
        return ""
    }

    /**
     * Uses an exact float comparison. A price of 0.0 gives "FREE" and 4.5 gives "$4.50".
     */
    fun getPriceForShipment(shipment: CartInfo.Shipment): StringBuilder {
        val priceText = StringBuilder()

        if (shipment.price == 0f) {
            priceText.append("FREE")
        } else {
            priceText.append(getCurrencyFull(shipment.price))
        }

        return priceText
    }

    /**
     * Bonus items show "Bonus" whatever their price. Other items show "FREE" for a price of
     * exactly 0, their price otherwise, and nothing if priceInfo is null.
     */
    fun getPriceSpanForCartItem(item: CartItem?): StringBuilder {
        val priceText = StringBuilder()

        if (item == null) {
            return priceText
        }
        if (item.bonusProduct) {
            priceText.append("Bonus")
        } else {
            if (item.priceInfo != null) {
                if (item.priceInfo?.price == 0f) {
                    priceText.append("FREE")
                } else {
                    // The do/while(false) runs once. The break leaves it with nothing appended if
                    // priceInfo reads null. The price itself must be non-null, since !! throws
                    // otherwise.
                    do {
                        val priceInfoForText = item.priceInfo ?: break
                        priceText.append(getCurrencyFull(priceInfoForText.price!!))
                    } while (false)
                }
            }
        }

        return priceText
    }

    /**
     * Appends totalPrice only when hasTotalPrice() is true. Otherwise the builder stays empty.
     */
    fun getActualPriceSpanForCartItem(item: CartItem?): SpannableStringBuilder {
        var priceText = SpannableStringBuilder()

        if (item == null) {
            return priceText
        }
        if (item.priceInfo != null) {
            if (item.priceInfo?.hasTotalPrice() == true) {
                priceText = priceText.append(getCurrencyFull(item.priceInfo?.totalPrice!!))
            }
        }
        return priceText
    }

    /**
     * Shows the cart subtotal with line savings taken off. A null info gives an empty builder.
     */
    fun getSubtotalForCart(info: CartInfo.CartPriceInfo?): StringBuilder {
        return if (info != null) {
            getCurrencySubScript(calculateSubtotal(info))
        } else StringBuilder()
    }

    /**
     * For example, a subTotal of 50.0 with lineSavings of 7.5 gives 42.5, which getSubtotalForCart
     * shows as "$42.50".
     */
    fun calculateSubtotal(cartPriceInfo: CartInfo.CartPriceInfo): Float {
        val subTotal = cartPriceInfo.subTotal - cartPriceInfo.lineSavings

        return subTotal
    }

    /**
     * Shows balanceToPay as it is, with no savings taken off. A null info gives an empty builder.
     */
    fun getTotalForCart(info: CartInfo.CartPriceInfo?): StringBuilder {
        return if (info != null) {
            getCurrencySubScript( info.balanceToPay)
        } else StringBuilder()
    }

    /**
     * Gives the same text as getCurrencyFull, for example 12.5 gives "$12.50", wrapped in a
     * StringBuilder with no spans.
     */
    fun getCurrencySubScript(number: Float):StringBuilder {
        val formattedNumber = DecimalFormat("0.00").format(number)
        val actualAmount = formattedNumber.addCurrency()
        val priceText = StringBuilder()
        priceText.append(actualAmount)
        return priceText
    }

    /**
     * The price as getCurrencyFull writes it, e.g. 5 gives "$5.00", as a span to style further.
     */
    fun getCurrencySpanFull(number: Float): SpannableStringBuilder = SpannableStringBuilder(getCurrencyFull(number))

    /**
     * "Save $x.xx" for a price that is below its regular price: the saving the back end gives, else
     * the was price less the price. Empty when there is no saving.
     */
    fun getSavingText(info: ProductPriceInfo?): SpannableStringBuilder {
        // Back-end savings win whenever they are non-null, even when they are 0. For example,
        // savings null, wasPrice 30 and price 24 give 6, which becomes "Save $6.00".
        val saving = info?.savings ?: info?.wasPrice?.minus(info.price)
        return if (saving != null && saving > 0f) {
            SpannableStringBuilder("Save ").append(getCurrencySpanFull(saving))
        } else {
            SpannableStringBuilder()
        }
    }

    /**
     * The red of prices that are on sale.
     */
    val colorRed: Int
        get() = ContextCompat.getColor(TwgCoreUiLib.instance().applicationContext, R.color.lick_red)

    /**
     * DecimalFormat("0.00") always writes two decimals, using the default locale's separator. The
     * sign comes before the dollar mark is added, so -2 gives "$-2.00".
     */
    fun getCurrencyFull(number: Float): String {
        val formattedNumber = DecimalFormat("0.00").format(number)
        return formattedNumber.addCurrency()
    }

    //region Product colour and size formats

    fun getTitleTextForColor(context: Context, option: ProductDetails.Option?, highlightMissing: Boolean): SpannableStringBuilder {
        // Writes a grey "Colour: " label followed by either the chosen option's description in
        // dark grey or " Please Select". That prompt is red when highlightMissing is set and grey
        // otherwise.
        val strBuilder = SpannableStringBuilder()
        var index = 0

        strBuilder.append("Colour: ")
        val labelColor = ContextCompat.getColor(context, R.color.lick_grey_medium)

        // Covers only the label, because index is still 0 and the builder holds just "Colour: ".
        strBuilder.setSpan(ForegroundColorSpan(labelColor), index, strBuilder.length, 0)
        // Moves index past the label, so the next span colours only the value.
        index = strBuilder.length

        if (option == null) {
            // The label ends in a space and this starts with one, so the result reads "Colour:
            // Please Select" with two spaces.
            strBuilder.append(" Please Select")

            val pleaseColor = if (highlightMissing) {
                ContextCompat.getColor(context, R.color.lick_red)
            } else {
                ContextCompat.getColor(context, R.color.lick_grey_medium)
            }
            val foregroundSpan = ForegroundColorSpan(pleaseColor)
            strBuilder.setSpan(foregroundSpan, index, strBuilder.length, 0)

        } else {

            strBuilder.append(option.description)

            strBuilder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.lick_grey_dark)),
                index,
                strBuilder.length,
                0
            )
        }
        return strBuilder
    }

    /**
     * Builds the same layout and colours as getTitleTextForColor, with "Size: " as the label.
     */
    fun getTitleTextForSize(context: Context, option: ProductDetails.Option?, highlightMissing: Boolean): SpannableStringBuilder {
        val strBuilder = SpannableStringBuilder()
        var index = 0

        strBuilder.append("Size: ")
        val labelColor = ContextCompat.getColor(context, R.color.lick_grey_medium)
        strBuilder.setSpan(ForegroundColorSpan(labelColor), index, strBuilder.length, 0)
        index = strBuilder.length

        if (option == null) {
            strBuilder.append(" Please Select")

            val pleaseColor = if (highlightMissing) {
                ContextCompat.getColor(context, R.color.lick_red)
            } else {
                ContextCompat.getColor(context, R.color.lick_grey_medium)
            }
            val foregroundSpan = ForegroundColorSpan(pleaseColor)
            strBuilder.setSpan(foregroundSpan, index, strBuilder.length, 0)
        } else {

            strBuilder.append(option.description)

            strBuilder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.lick_grey_dark)),
                index,
                strBuilder.length,
                0
            )
        }
        return strBuilder
    }

    //endregion

    fun getFormattedListOfProductTitles(context: Context, list: List<CartItem>?): SpannableStringBuilder {
        // A null or empty list gives a fixed sentence with no spans. Otherwise the text is a grey
        // intro, the bold product names one per line, a blank line and a grey closing, with
        // singular wording when the list has exactly one element.
        val strBuilder = SpannableStringBuilder()
        var index = 0

        if (!list.isNullOrEmpty()) {
            if (list.size == 1) {
                strBuilder.append("Following item in your cart has gone out of stock.").append("\n\n")
            } else {
                strBuilder.append("Following items in your cart have gone out of stock.").append("\n\n")
            }

            //  adding grey colour to this text
            strBuilder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.lick_grey_dark)),
                0,
                strBuilder.length,
                0
            )

            index = strBuilder.length

            // Items whose productName is null are skipped, but they still count toward list.size
            // in the singular or plural choice.
            for (p in list) {
                if (p.productName != null) {
                    strBuilder.append(p.productName).append("\n")
                }
            }

            // setting bold font for list of products
            strBuilder.setSpan(StyleSpan(Typeface.BOLD), index, strBuilder.length, 0)
            // Added after the bold span is set, so the blank line before the closing sentence is
            // not bold.
            strBuilder.append("\n")

            index = strBuilder.length

            if (list.size == 1) {
                strBuilder.append("Please remove it or reduce its quantity to continue.")
            } else {
                strBuilder.append("Please remove them or reduce their quantity to continue.")
            }

            strBuilder.setSpan(
                ForegroundColorSpan(ContextCompat.getColor(context, R.color.lick_grey_dark)),
                index,
                strBuilder.length,
                0
            )

        } else {
            strBuilder.append("Some items in your cart have gone out of stock. Please remove them or reduce their quantity to continue.")
        }
        return strBuilder
    }

    //region Format product options
    fun getProductOptionsTextForCart(gist: ItemGist?): SpannableStringBuilder {
        // A null gist gives an empty builder. Otherwise the output has a colour line and a size
        // line, each shown only when its description is non-empty, each with a bold label.
        val strBuilder = SpannableStringBuilder()
        var index = 0
        if (gist == null) return strBuilder

        if (!TextUtils.isEmpty(gist.colourDescription)) {
            strBuilder.append("Colour: ")
            index = strBuilder.length
            // The builder held nothing before "Colour: ", so a span from 0 to index bolds just
            // that label.
            strBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                0,
                index,
                0
            )
            strBuilder.append(gist.colourDescription)
        }

        if (!TextUtils.isEmpty(gist.sizeDescription)) {
            // adding newline character if Size is present
            if ((strBuilder.length > 0)) {
                // The newline goes in only when a colour line was written, so a size-only gist
                // starts straight with "Size: ".
                strBuilder.append("\n")
            }

            index = strBuilder.length
            strBuilder.append("Size: ")

            strBuilder.setSpan(StyleSpan(Typeface.BOLD), index, (strBuilder.length), 0)
            strBuilder.append(gist.sizeDescription)
        }

        return strBuilder
    }

    /**
     * A null model or null address gives an empty builder. Otherwise a bold name line comes first,
     * then the lines from buildAddressString.
     */
    fun getAddressTextForAddressList(model: AddressDetailsModel?,
                                     showCompany: Boolean): SpannableStringBuilder {

        val customerName = SpannableStringBuilder()
        if (model == null || model.address == null) {
            return customerName
        }

        var isNameSet = false
        if (!TextUtils.isEmpty(model.firstName)) {
            // When only firstName is set, the name keeps a trailing space.
            customerName.append(model.firstName).append(" ")
            isNameSet = true
        }

        if (!TextUtils.isEmpty(model.lastName)) {
            customerName.append(model.lastName)
            isNameSet = true
        }

        // The span is set before the newline and the address are appended, so only the name is
        // bold. With no name it is a zero-length span at 0.
        customerName.setSpan(StyleSpan(Typeface.BOLD), 0, customerName.length, 0)

        if (isNameSet) {
            customerName.append("\n")
        }

        customerName.append(buildAddressString(model, showCompany))

        return customerName
    }

    /**
     * isCompanyPresent marks whether the current line got any text, so a newline closes only
     * non-empty lines. It is reset after each newline.
     */
    fun buildAddressString(address: AddressDetailsModel, withCompany: Boolean = true): StringBuilder {
        val addressString = StringBuilder()

        var isCompanyPresent = false
        if (!TextUtils.isEmpty(address.company) && withCompany) {
            addressString.append(address.company)
            isCompanyPresent = true
        }
        if (isCompanyPresent) {
            addressString.append("\n")
            isCompanyPresent = false
        }

        // Building and street share a line. For example, building B with no street gives "B, "
        // followed by a newline.
        if (!TextUtils.isEmpty(address.address?.building)) {
            addressString.append(address.address?.building)
            addressString.append(",").append(" ")
            isCompanyPresent = true
        }
        if (!TextUtils.isEmpty(address.address?.street)) {
            addressString.append(address.address?.street)
            isCompanyPresent = true
        }

        if (isCompanyPresent) {
            addressString.append("\n")
            isCompanyPresent = false
        }
        // For example, suburb S, city C and post code P give "S, C P" followed by a newline.
        if (!TextUtils.isEmpty(address.address?.suburb)) {
            addressString.append(address.address?.suburb)
            addressString.append(",").append(" ")
            isCompanyPresent = true
        }
        if (!TextUtils.isEmpty(address.address?.city)) {
            addressString.append(address.address?.city).append(" ")
            isCompanyPresent = true
        }
        if (!TextUtils.isEmpty(address.address?.postCode)) {
            addressString.append(address.address?.postCode)
            isCompanyPresent = true
        }

        if (isCompanyPresent) {
            addressString.append("\n")
        }

        // The phone line follows whenever homePhone is non-null, with no newline after it.
        if (address.homePhone != null) {
            addressString.append("Phone: ")
            addressString.append(address.homePhone?.phoneNumberFormatted)
        }

        return addressString
    }


    //endregion

    //region Format coupon

    fun getFormattedCouponHeading(priceAdjustment: PriceAdjustment) : SpannableStringBuilder {
        // A null description leaves the builder empty. Otherwise the result is the bold copy from
        // the private overload.
        var strBuilder = SpannableStringBuilder()
        priceAdjustment.description?.let {
            getFormattedCouponHeading(it)?.let { formattedCouponHeading ->
                strBuilder = formattedCouponHeading
            }
        }
        return strBuilder
    }

    /**
     * Returns the coupon text in bold.
     */
    private fun getFormattedCouponHeading(couponText: String): SpannableStringBuilder {
        // An empty string gives an empty builder with no span.
        val strBuilder = SpannableStringBuilder()

        if (TextUtils.isEmpty(couponText)) {
            return strBuilder
        }

        strBuilder.append(couponText)
        strBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            0,
            strBuilder.length,
            0)
        return strBuilder
    }

    /**
     * Get formatted text for list of products
     * on which coupon is applied, one product name per line.
     */
    fun getFormattedAppliedCouponProducts(list: MutableList<CartItem>?):
            SpannableStringBuilder {
        // Product names are joined with "\n" and no trailing newline. dataPlaced makes the
        // separator go before every name except the first.
        val strBuilder = SpannableStringBuilder()

        if (list == null) {
            return strBuilder
        }

        var dataPlaced = false
        list.let {
            for (t in it) {
                if (dataPlaced) {
                    strBuilder.append("\n")
                }
                strBuilder.append(t.productName)
                dataPlaced = true
            }
        }

        return strBuilder
    }

    /**
     * Get formatted text for list of price adjustment.
     */
    fun getFormattedPriceAdjustment(list: MutableList<PriceAdjustment>?):
            SpannableStringBuilder {
        // index is taken after the separator, so only each description is bold and the newlines
        // are not.
        val strBuilder = SpannableStringBuilder()

        if (list == null) {
            return strBuilder
        }

        var dataPlaced = false
        var index: Int
        list.let {
            for (priceAdjustment in it) {
                if (dataPlaced) {
                    strBuilder.append("\n")
                }

                index = strBuilder.length
                strBuilder.append(priceAdjustment.description)

                strBuilder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    index, strBuilder.length,
                    0
                )
                dataPlaced = true
            }
        }

        return strBuilder
    }

     /**
      * A null list gives an empty builder. For example, codes A, B and C give "Please remove the
      * promo codes A, B and C to continue" with the codes bold, and a single code A gives "Please
      * remove the promo code A to continue".
      */
     fun getFormattedMsgForInvalidCoupons(list: List<Coupon>?): SpannableStringBuilder {
        val strBuilder = SpannableStringBuilder()

        if (list == null)
            return strBuilder

        strBuilder.append("Please remove the promo code")
        if (list.size > 1) {
            strBuilder.append("s")
        }

        strBuilder.append(" ")

        var index: Int
        val couponSize = list.size
        var dataPlaced = false
        for (i in 0 until couponSize) {
            if (dataPlaced) {
                // " and " goes only before the last code. With two codes, i = 1 is the last, which
                // gives "A and B".
                if (i == couponSize - 1) {
                    strBuilder.append(" and ")
                } else {
                    strBuilder.append(", ")
                }
            }

            index = strBuilder.length
            strBuilder.append(list[i].couponCode)

            strBuilder.setSpan(
                StyleSpan(Typeface.BOLD),
                index, strBuilder.length,
                0
            )


            dataPlaced = true
        }

        strBuilder.append(" to continue")

        return strBuilder
    }

    //endregion

    //region Products related messages

    /**
     * Display message when products reaches its maximum
     * allowed quantity.
     *
     * @return SpannableString instance ie message that needs to be shown.
     */
    fun getProductMessageForMaxQuantityReached(item: CartItem?): SpannableStringBuilder {

        // For example, maxOrderQuantity 3 and product N give: Maximum "3" items per order for N.
        // The quoted number and the name are bold. Any quantity of 1 or less uses "item".
        val strBuilder = SpannableStringBuilder()

        if (item == null)
            return strBuilder

        var index: Int

        //first part of message
        strBuilder.append("Maximum ")
        // index points past "Maximum ", so both quote marks are bold along with the number.
        index = strBuilder.length


        //appending quantity
        strBuilder.append("\"")
        strBuilder.append(item.maxOrderQuantity.toString())
        strBuilder.append("\"")

        //applying bold
        strBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            index, strBuilder.length,
            0
        )

        //part : remaining message
        if (item.maxOrderQuantity > 1) {
            strBuilder.append(" items ")
        } else {
            strBuilder.append(" item ")
        }

        strBuilder.append("per order for ")

        index = strBuilder.length
        //product name
        strBuilder.append(item.productName)

        //applying bold for product name
        strBuilder.setSpan(
            StyleSpan(Typeface.BOLD), index,
            strBuilder.length, 0
        )


        return strBuilder
    }

    /**
     * Returns message suggesting quantity for product
     * that needs to be reduced.
     * e.g. Please reduce the quantity to "2" for <product name> to continue.
     */
    fun getProductMessageForMaxQuantityReduction(item: CartItem?): SpannableStringBuilder {
        // Uses maxOrderQuantity, not the quantity in the cart, as the suggested amount. The quote
        // marks are bold along with it.
        val strBuilder = SpannableStringBuilder()

        if (item == null)
            return strBuilder

        var index: Int

        //first part of message
        strBuilder.append("Please reduce the quantity to ")
        index = strBuilder.length


        //appending quantity
        strBuilder.append("\"")
        strBuilder.append(item.maxOrderQuantity.toString())
        strBuilder.append("\"")

        //applying bold
        strBuilder.setSpan(
            StyleSpan(Typeface.BOLD),
            index, strBuilder.length,
            0
        )

        //part : remaining message

        strBuilder.append(" for ")

        index = strBuilder.length
        //product name
        strBuilder.append(item.productName)

        //applying bold for product name
        strBuilder.setSpan(
            StyleSpan(Typeface.BOLD), index,
            strBuilder.length, 0
        )

        //part : remaining message
        strBuilder.append(" to continue.")

        return strBuilder
    }

    /**
     * The builder is empty at this point, so index is always 0 and the whole product name is bold.
     */
    fun getProdutTitleBold(item: CartItem?): SpannableStringBuilder {
        val strBuilder = SpannableStringBuilder()

        if (item == null)
            return strBuilder

        var index = strBuilder.length

        //product name
        strBuilder.append(item.productName)

        //applying bold for product name
        strBuilder.setSpan(
            StyleSpan(Typeface.BOLD), index,
            strBuilder.length, 0
        )

        return strBuilder
    }

    //endregion

    //region Format Store Timings for Order History

    fun getStoreTimingTextForOrderHistory(storeLocation: StoreLocation): SpannableStringBuilder {
        // Combine trading hours for days where hours are same
        // Mon-Thu 9:00am-6:00pm  | Fri-Sun  10:00am-7:00pm

        val strBuilder = SpannableStringBuilder()
        // Walks tradingHours in the order given and keeps a run of consecutive days with equal
        // times in the deque. When a day breaks the run, the run is written as "First-Last  times"
        // on its own line. The last run is written after the loop. For example, Mon and Tue at 9–5
        // and then Wed at 10–4 give "Mon-Tue  9–5" and then "Wed  10–4", with the times formatted.
        if (!storeLocation.tradingHours.isNullOrEmpty()) {
            // Holds the current run. Its first and last elements give the ends of the day range,
            // and the first element's times stand for the whole run.
            val linkedDeque = LinkedList<StoreLocation.TradingHour>()

            storeLocation.tradingHours?.forEach { hour ->

                // do not parse if time is not complete
                if (TextUtils.isEmpty(hour.openingTime) || TextUtils.isEmpty(hour.closingTime)) {
                    // A day missing either time is left out. It still breaks adjacency, because
                    // the next day's dayOfWeek no longer follows the run's last day.
                    return@forEach
                }

                val firstDay = linkedDeque.peekFirst()
                val lastDay = linkedDeque.peekLast()

                // A run ends when the opening or closing time differs, ignoring case, or the day
                // number is not one more than the last day's. Sunday (7) followed by Monday (1)
                // therefore never joins.
                if (lastDay != null && ((!lastDay.openingTime.equals(hour.openingTime, ignoreCase = true)) ||
                            (!lastDay.closingTime.equals(hour.closingTime, ignoreCase = true)) ||
                            (lastDay.dayOfWeek != (hour.dayOfWeek - 1)))) {
                        // hours differ from the current range, so close it off

                        if (!lastDay.closed || !hour.closed) {

                            val dateRange = StringBuilder()

                            if (firstDay != null) {
                                dateRange.append(getDayText(firstDay.dayOfWeek))
                            }

                            if (linkedDeque.size > 1) {
                                dateRange.append("-").append(getDayText(lastDay.dayOfWeek))
                            }

                            // The first day's times stand for the whole run, because all its days
                            // share times or are all closed.
                            dateRange.append("  ").append(firstDay?.let { storeTimingInDeviceSpecificFormat(it) })

                            // separate ranges with a new line
                            if (strBuilder.isNotEmpty()) {
                                strBuilder.append("\n")
                            }

                            strBuilder.append(dateRange)

                            // The run just written is dropped, and the day that broke it starts
                            // the next run.
                            linkedDeque.clear()
                            linkedDeque.add(hour)
                        } else {
                            linkedDeque.add(hour)
                        }
                } else {
                    linkedDeque.add(hour)
                }
            }

            // Writes the final run, which the loop never writes because nothing comes after it.
            if (linkedDeque.isNotEmpty()) {

                // parse days
                val firstDay = linkedDeque.peekFirst()
                val lastDay = linkedDeque.peekLast()

                if (firstDay != null) {
                    // text pattern should be like "Mon-Thu  9:00am - 6:00pm"
                    val dateRange = StringBuilder()
                    dateRange.append(getDayText(firstDay.dayOfWeek))

                    if (linkedDeque.size > 1 && lastDay != null) {
                        dateRange.append("-").append(getDayText(lastDay.dayOfWeek))
                    }

                    dateRange.append("  ").append(storeTimingInDeviceSpecificFormat(firstDay))

                    // separate ranges with a new line
                    if (strBuilder.isNotEmpty()) {
                        strBuilder.append("\n")
                    }

                    strBuilder.append(dateRange)
                }
            }
        }

        return strBuilder
    }

    /**
     * Gives "Closed" for closed days without parsing anything. Otherwise the result is "opening -
     * closing" in the app's time format, or "" when parsing or formatting fails.
     */
    private fun storeTimingInDeviceSpecificFormat(hour: StoreLocation.TradingHour): String {

        if(hour.closed) {
            return "Closed"
        }

        val openingTime = hour.openingTime
        val closingTime = hour.closingTime

        var open = 0L
        var close = 0L

        // First, parse the opening and closing times into Unix time
        try {
            open = DateTimeUtils.todayTimeToMillis(openingTime)
            // Nested inside the opening parse, so a failed opening time skips the closing parse
            // and leaves close at 0.
            try {
                close = DateTimeUtils.todayTimeToMillis(closingTime)

                // Only the exact string "00:00" matches. It adds 86,400,000 ms (24 h), so a
                // midnight close lands after the opening time.
                if ("00:00" == closingTime) {
                    // add one day if closing time is midnight
                    close += 86400000L
                }

            } catch (e: ParseException) {
                Log.e(TAG, "Error parsing Store timing", e)
            }
        } catch (e: ParseException) {
            Log.e(TAG, "Error parsing Store timing", e)
        }

        // Then, format the times into a suitable string representation
        var storeTimingText = ""
        // 0 marks a time that was not parsed, so both must be set or the result stays "".
        if (open != 0L&& close != 0L) {
            // we have valid times
            var openingTimeString: String? = null
            var closingTimeString: String? = null
            try {
                openingTimeString = DateTimeUtils.getFormattedTimeForApp(open)
                closingTimeString = DateTimeUtils.getFormattedTimeForApp(close)
            } catch (e: Exception) {
                Log.e(TAG, "Error parsing Store timing", e)
            }

            // Both strings must be formatted, otherwise the result stays "".
            if (openingTimeString != null && closingTimeString != null) {
                storeTimingText = "$openingTimeString - $closingTimeString"
            }
        }

        return storeTimingText
    }

    /**
     * Return three letter text of day
     * while starting from Monday.
     */
    private fun getDayText(day: Int): String? {
        // Numbers 1 to 7 map to Mon through Sun. Any other value gives null.
        var dayString: String? = null
        when (day) {
            1 -> dayString = "Mon"
            2 -> dayString = "Tue"
            3 -> dayString = "Wed"
            4 -> dayString = "Thu"
            5 -> dayString = "Fri"
            6 -> dayString = "Sat"
            7 -> dayString = "Sun"
        }
        return dayString
    }

    //endregion

    companion object {
        /**
         * Tag used by the Log.e calls in storeTimingInDeviceSpecificFormat.
         */
        private val TAG = TextFormatHelper::class.java.simpleName
        /**
         * Created on the first getInstance call and reused afterwards.
         */
        private var helperInstance: TextFormatHelper? = null

        /**
         * Returns the shared instance, creating it on the first call.
         */
        fun getInstance(): TextFormatHelper {
            if (helperInstance == null)
                helperInstance = TextFormatHelper()

            return helperInstance as TextFormatHelper
        }
    }
}

/**
 * Formats to two decimals and then adds "$". For example, 3.0 gives "$3.00".
 */
fun Double.formatAsNZD(): String {
    return DecimalFormat("0.00").format(this).addCurrency()
}

/**
 * Same as the Double version. For example, 0.5f gives "$0.50".
 */
fun Float.formatAsNZD(): String {
    return DecimalFormat("0.00").format(this).addCurrency()
}

/**
 * Writes no decimals. For example, 7 gives "$7".
 */
fun Int.formatAsNZD(): String {
    return this.toString().addCurrency()
}

/**
 * Null gives "" and text already starting with "$" is returned unchanged. Anything else gets "$"
 * in front, so "-5.00" gives "$-5.00".
 */
fun String?.addCurrency(): String {
    return when {
        this == null -> ""
        this.startsWith("$") -> this
        else -> "$$this"
    }
}

/**
 * Puts the sign before the "$" and uses locale grouping and up to two decimals, dropping trailing
 * zeros. With an English locale, -1234.5f gives "-$1,234.5" and 3f gives "$3".
 */
fun Float.toDollars(locale: Locale = Locale.getDefault()): String {
    val formatter = NumberFormat.getNumberInstance(locale)
    formatter.maximumFractionDigits = 2
    val dollars = formatter.format(abs(this))
    return if (this >= 0.0f) {
        "$$dollars"
    } else {
        "-$$dollars"
    }
}
