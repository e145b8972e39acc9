/*
 * Lists three cart states, and $ENTRIES caches them as Kotlin enum entries in declaration order.
 */
package nz.co.garvatia.wow.screens.cart;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum CartState {
    EMPTY_CART,
    RECOVER_CART,
    CART_WITH_ITEMS;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
