/*
 * Four states of restoring a cart item, including loading and error, cached as Kotlin enum
 * entries.
 */
package nz.co.garvatia.wow.screens.cart;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum RestorableCartItemStockState {
    READY_TO_RECOVER,
    UNABLE_TO_RECOVER,
    LOADING,
    ERROR;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
