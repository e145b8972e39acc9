/*
 * Pins down price formatting and how PhoneNumberHelper splits a phone number into a local prefix
 * and the remaining digits.
 */
package com.synovo.common.utils

import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test

class FormattingRulesTest {

    @Test
    fun `prices keep two decimals and put the sign before the dollar`() {
        assertEquals("$4.50", getCurrencyFormattedPrice(4.5))
        // The minus sign goes before the dollar sign, and two decimals are kept, as in 1.05.
        assertEquals("-$1.05", getCurrencyFormattedPrice(-1.05))
    }

    @Test
    fun `an international number is split into its local prefix and the rest`() {
        // The +64 is replaced by 0 and joined to the next two digits to form the prefix 021. The
        // remaining 555123 is the number.
        assertEquals("021", PhoneNumberHelper.stripPrefix("+6421555123"))
        assertEquals("555123", PhoneNumberHelper.stripNumber("+6421555123"))
        // A number that is not in international form has no prefix and is returned whole.
        assertEquals("", PhoneNumberHelper.stripPrefix("1234"))
        assertEquals("1234", PhoneNumberHelper.stripNumber("1234"))
        assertFalse(PhoneNumberHelper.isValidPhonePrefix("123"))
    }
}
