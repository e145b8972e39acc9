package com.synovo.common.utils

import com.synovo.common.utils.regex.REGEX_rfc2822

/**
 * Input rules of the forms: the whole value must match regex; errorMessage is shown when it does
 * not. Each pattern needs at least one allowed character, so an empty value never matches.
 */
enum class Validations(val errorMessage: String, val regex: String) {
    NAME("Please use only letters, spaces, hyphens and apostrophes.", "([a-z]|[A-Z]|-|\\s|')+"),
    ADDRESS(
        "Please use only letters, numbers, spaces and # $ , . * / _ - '",
        "([a-z]|[A-Z]|[0-9]|#|\\$|,|\\.|\\*|\\/|_|-|'|\\s)+"
    ),
    /**
     * The RFC 2822 address pattern, in any letter case.
     */
    EMAIL("Please enter a valid email address.", "(?i)" + REGEX_rfc2822.pattern()),

    /**
     * Allows only digits and plus signs, wherever they appear.
     */
    PHONE_NUMBER("Please enter a valid phone number.", "([0-9]|\\+)+"),
    POST_CODE("Postcode must contain numbers only.", "([0-9])+"),
}
