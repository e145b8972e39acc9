/*
 * Checks whether a phone number starts with a known prefix, using either a fixed list or one the
 * caller supplies, and builds spaced or compact strings from a PhoneModel. The public
 * getPhoneFormatted returns "" for a null model or empty prefix and number, and otherwise hands
 * prefix, number and extension to the private overload. Both builders rewrite a leading +64 to 0
 * and then make sure the result starts with 0.
 */
package com.drateza.middleware

import android.text.TextUtils
import com.drateza.middleware.models.domain.PhoneModel

object PhoneNumberUtil {
    /**
     * Returns true at the first entry in PHONE_PREFIXES that matches, so "0211234" passes through
     * "021". Empty input gives false.
     */
    fun isValidPhonePrefix(phoneNumber: String): Boolean {
        if (TextUtils.isEmpty(phoneNumber))
            return false
        for (phonePrefix in PHONE_PREFIXES) {
            if (phoneNumber.startsWith(phonePrefix))
                return true
        }
        return false
    }

    /**
     * This is the same scan against the caller's list, so an empty list always gives false.
     */
    fun isValidMobileNumberPrefix(phoneNumber: String, mobilePrefixes: List<String>): Boolean {
        if (phoneNumber.isEmpty())
            return false
        for (phonePrefix in mobilePrefixes) {
            if (phoneNumber.startsWith(phonePrefix))
                return true
        }
        return false
    }

    fun getPhoneFormatted(model: PhoneModel?): String {
        if (model == null) {
            return ""
        }

        return if (!TextUtils.isEmpty(model.prefix) || !TextUtils.isEmpty(model.number)) {
            getPhoneFormatted(model.prefix, model.number, model.extension)
        } else ""
    }


    private fun getPhoneFormatted(prefix: String?, number: String?, extension: String?): String {
        var phoneNumber: String

        // The extension follows a comma. For example, "+6421", "555" and "9" give "+6421 555,9",
        // which then becomes "021 555,9".
        phoneNumber = if (extension != null && extension.isNotEmpty()) {
            String.format("%s %s,%s", prefix ?: "", number, extension)
        } else {
            String.format("%s %s", prefix ?: "", number)
        }

        // The regex is anchored, so only a leading +64 is replaced.
        if (phoneNumber.startsWith("+64")) {
            phoneNumber = phoneNumber.replace("^\\+64".toRegex(), "0")
        }

        // A result without a leading 0 gets one, so "21 555" becomes "021 555".
        if (!phoneNumber.startsWith("0")) {
            phoneNumber = "0$phoneNumber"
        }

        return phoneNumber
    }

    private val PHONE_PREFIXES = arrayOf("020", "021", "022", "024", "025", "026", "027", "028", "029", "03", "04", "06", "07", "09", "+64", "0508", "0800")

    /**
     * Normalisation matches the formatted version, but with no space and no extension: "+6421" and
     * "5551234" give "0215551234".
     */
    fun getPhoneUnformatted(model: PhoneModel?): String {
        if (model == null)
            return ""
        if (TextUtils.isEmpty(model.prefix) && TextUtils.isEmpty(model.number))
            return ""

        var phoneNumber = String.format("%s%s", model.prefix ?: "", model.number)

        if (phoneNumber.startsWith("+64")) {
            phoneNumber = phoneNumber.replace("^\\+64".toRegex(), "0")
        }

        if (!phoneNumber.startsWith("0")) {
            phoneNumber = "0$phoneNumber"
        }

        return phoneNumber
    }
}
