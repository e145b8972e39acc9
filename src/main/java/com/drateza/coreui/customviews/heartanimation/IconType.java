/*
 * Four icon kinds. $ENTRIES wraps values() as Kotlin enum entries.
 */
package com.drateza.coreui.customviews.heartanimation;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum IconType {
    Heart,
    HeartOutline,
    Thumb,
    Star;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
