/*
 * Enumerates three reasons a delivery method is rejected, and $ENTRIES keeps them as Kotlin enum
 * entries in declaration order.
 */
package nz.co.garvatia.wow.screens.cart;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum InvalidDeliveryMethodReason {
    NO_OPTION_SELECTED,
    CONTAINS_NON_CLICK_AND_COLLECT_ITEMS,
    CONTAINS_NON_DELIVERY_ITEMS;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
