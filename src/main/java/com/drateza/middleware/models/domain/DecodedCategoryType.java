/*
 * Four kinds a decoded category can take. $ENTRIES holds them as a read-only list in declaration
 * order, with DECODED_CATEGORY_PLP first.
 */
package com.drateza.middleware.models.domain;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DecodedCategoryType {
    DECODED_CATEGORY_PLP,
    DECODED_CATEGORY_URL,
    DECODED_CATEGORY_APP_LINK,
    DECODED_CATEGORY_PAGE_LINK;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
