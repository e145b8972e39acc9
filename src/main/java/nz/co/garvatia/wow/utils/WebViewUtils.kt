/*
 * Tells whether a URL uses a phone, SMS, MMS or mail scheme.
 */
package nz.co.garvatia.wow.utils

object WebViewUtils {

    /**
     * The prefix checks are case-sensitive, so "TEL:123" returns false.
     */
    fun urlRequiresNativeAction(url: String): Boolean =
            url.startsWith("tel:") ||
            url.startsWith("sms:") ||
            url.startsWith("smsto:") ||
            url.startsWith("mailto:") ||
            url.startsWith("mms:") ||
            url.startsWith("mmsto:")


}
