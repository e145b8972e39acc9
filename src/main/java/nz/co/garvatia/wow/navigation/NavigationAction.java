/*
 * Names the five top-level navigation destinations as enum constants in a fixed order.
 */
package nz.co.garvatia.wow.navigation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum NavigationAction {
    Home, Browse, Scan, Wishlist, Account;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
