/*
 * Enumerates five kinds of decoded deep-link targets, four category forms and one vendor product
 * list, and keeps a static EnumEntries list built from values() in declaration order.
 */
package nz.co.garvatia.wow.screens.deeplink;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DecodedCategoryType {
    DECODED_CATEGORY_PLP,
    DECODED_CATEGORY_URL,
    DECODED_CATEGORY_APP_LINK,
    DECODED_CATEGORY_PAGE_LINK,
    DECODED_VENDOR_PLP;

    private static final /* synthetic */ EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
