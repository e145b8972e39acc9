package com.synovo.common.utils.regex

import java.util.regex.Pattern

/**
 * An e-mail address in the dot-atom form of RFC 2822 (local part @ dotted domain), lower case:
 * callers lowercase the address before matching.
 */
val REGEX_rfc2822: Pattern = Pattern.compile(
    "[a-z0-9!#$%&'*+/=?^_`{|}~-]+(?:\\.[a-z0-9!#$%&'*+/=?^_`{|}~-]+)*" +
        "@(?:[a-z0-9](?:[a-z0-9-]*[a-z0-9])?\\.)+[a-z0-9](?:[a-z0-9-]*[a-z0-9])?"
)
