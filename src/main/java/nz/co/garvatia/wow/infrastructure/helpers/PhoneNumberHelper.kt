/*
 * Checks and splits phone numbers against a fixed prefix table. The validators test whether a
 * number starts with a known prefix or a caller-supplied one. The two strip functions share one
 * private splitter that returns the prefix and the rest of the number, or empty strings for empty
 * input.
 */
package nz.co.garvatia.wow.infrastructure.helpers

object PhoneNumberHelper {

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

    fun isValidPhonePrefix(phoneNumber: String): Boolean {
        if (phoneNumber.isEmpty()) return false

        return PHONE_PREFIXES.any { phoneNumber.startsWith(it) }
    }

    fun isValidMobileNumberPrefix(phoneNumber: String, mobilePrefixes: List<String>): Boolean {
        if (phoneNumber.isEmpty()) return false
        if (mobilePrefixes.isEmpty()) return false
        return mobilePrefixes.any {
            phoneNumber.startsWith(it)
        }
    }

    fun stripPrefix(phoneNumber: String): String {
        return strip(phoneNumber)?.getOrNull(0) ?: ""
    }

    fun stripNumber(phoneNumber: String): String {
        return strip(phoneNumber)?.getOrNull(1) ?: ""
    }

    /**
     * Rewrites a leading +64 to 0, then scans every prefix, and the last match in array order
     * wins: "+6421555" becomes ["021", "555"]. With no match the prefix is empty and the number is
     * returned unchanged.
     */
    private fun strip(phoneNumber: String): Array<String>? {
        if (phoneNumber.isEmpty()) return null

        var strippedNumberAttempt = phoneNumber

        if (strippedNumberAttempt.startsWith("+64"))
            strippedNumberAttempt = strippedNumberAttempt.replaceFirst(Regex("^\\+64"), "0")

        val result = arrayOf("", strippedNumberAttempt)

        PHONE_PREFIXES.forEach {
            if (strippedNumberAttempt.startsWith(it)) {
                result[0] = it
                result[1] = strippedNumberAttempt.substring(it.length)
            }
        }

        return result
    }
}
