package com.synovo.common.utils

import kotlin.text.Regex

object PhoneNumberHelper {

    /**
     * No entry starts with another. strip keeps the last match, so adding an overlapping entry
     * would change its results.
     */
    val PHONE_PREFIXES = arrayOf(
            "020",
            "021",
            "022",
            "024",
            "025",
            "026",
            "027",
            "028",
            "029",
            "03",
            "04",
            "06",
            "07",
            "09",
            "+64",
            "0508",
            "0800"
    )
    /**
     * Only the leading digits are checked; the rest of the number is not validated.
     */
    fun isValidPhonePrefix(phoneNumber: String): Boolean {
        if (phoneNumber.isEmpty()) {
            return false
        }
        PHONE_PREFIXES.forEach { prefix ->
            if (phoneNumber.startsWith(prefix)) {
                return true
            }
        }

        return false
    }

    fun stripPrefix(phoneNumber: String): String {
        return strip(phoneNumber)?.getOrNull(0) ?: ""
    }

    fun stripNumber(phoneNumber: String): String {
        return strip(phoneNumber)?.getOrNull(1) ?: ""
    }

    /**
     * Returns an array of the 2 parts of a phone number.
     * Index 0 is the prefix ("" if no prefix found)
     * Index 1 is the number ("" if no number left)
     *
     * @return null if the number is invalid ( ie the string is empty )
     */
    private fun strip(phoneNumber: String): Array<String>? {
        if (phoneNumber.isEmpty()) {
            return null
        }

        var workingNumber = phoneNumber
        if (workingNumber.startsWith("+64")) {
            // +64 becomes a leading 0, so +6421555 becomes 021555 and splits into 021 and 555.
            workingNumber = Regex("^\\+64").replace(workingNumber, "0")
        }

        val phoneStrings = arrayOf(
                "",
                workingNumber
        )

        // With no match, the prefix stays "" and the whole number stays in index 1.
        PHONE_PREFIXES.forEach { prefix ->
            // If we find the prefix we replace the hard coded "" with it and strip it from the phone
            if (workingNumber.startsWith(prefix)) {
                phoneStrings[0] = prefix
                phoneStrings[1] = workingNumber.substring(prefix.length)
            }
        }

        return phoneStrings
    }
}
