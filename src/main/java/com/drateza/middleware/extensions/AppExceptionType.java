/*
 * Three exception kinds, GENERIC, NETWORK and SERVER, plus $ENTRIES, a read-only list of them in
 * declaration order.
 */
package com.drateza.middleware.extensions;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum AppExceptionType {
    GENERIC,
    NETWORK,
    SERVER;

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
