/*
 * Five payment outcomes, each with a fixed status string that getStatusName returns.
 */
package com.drateza.middleware.models.request;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum PaymentStatus {
    SUCCESS("Success"),
    FAIL("Fail"),
    UNKNOWN("Unknown"),

    /**
     * The status string does not always follow the constant name: CANCELLED carries "Cancel", so
     * compare against getStatusName(), not name().
     */
    CANCELLED("Cancel"),
    IN_PROGRESS("IN_PROGRESS");

    private final String statusName;
    private PaymentStatus(String statusName) {
        this.statusName = statusName;
    }

    public final String getStatusName() {
        return this.statusName;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
