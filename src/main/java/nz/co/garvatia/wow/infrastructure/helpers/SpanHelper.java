/*
 * Formats prices for display: addCurrency makes sure a price starts with a dollar sign,
 * getCurrencySpan builds a signed currency string from a double, and getOptionSpan joins a key and
 * a value.
 */
package nz.co.garvatia.wow.infrastructure.helpers;

import android.text.Spannable;
import android.text.SpannableStringBuilder;

import com.synovo.common.utils.CurrencyUtilKt;

public class SpanHelper {

    public static String addCurrency(String price) {
        // Null becomes an empty string with no symbol, and text already starting with $ is left as
        // it is; "4.50" becomes "$4.50".
        if (price == null) price = "";
        else if (!price.startsWith("$")) price = '$' + price;
        return price;
    }

    public static SpannableStringBuilder getCurrencySpan(double price) {
        //Negative price support
        SpannableStringBuilder priceBuilder = new SpannableStringBuilder();
        // The sign is taken off before formatting, so -3.5 gives "-", then "$", then the formatted
        // 3.5.
        if (price < 0) {
            price *= -1;
            priceBuilder.append("-");
        }
        priceBuilder.append(addCurrency(CurrencyUtilKt.getCurrencyFormattedPrice(price)));
        return priceBuilder;

    }

    public static Spannable getOptionSpan(String key, String value) {
        // Yields text such as "Size: L"; a null key or value appears as "null".
        return new SpannableStringBuilder(String.format("%s: %s", key, value));
    }
}
