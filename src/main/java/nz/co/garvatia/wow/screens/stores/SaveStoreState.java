/*
 * Three outcomes for a store save: SAVED, FAILED or UNCHANGED, with $ENTRIES holding the constants
 * built from values().
 */
package nz.co.garvatia.wow.screens.stores;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum SaveStoreState {
    SAVED,
    FAILED,
    UNCHANGED;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
