/*
 * Three stock levels for a restorable cart item, also cached as Kotlin enum entries.
 */
package nz.co.garvatia.wow.screens.cart;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RestorableCartItemStock {
    IN_STOCK,
    LIMITED_STOCK,
    OUT_OF_STOCK;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
