/*
 * Three user events, each pairing an event name with a type string ending in "-v1". Unlike
 * DyApiContextPageType, neither field matches the constant name; IDENTIFY_USER, for example,
 * carries "Identify" and "identify-v1".
 */
package com.drateza.middleware.models.weldeVexApi;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DyApiEventType {
    IDENTIFY_USER("Identify", "identify-v1"),
    LOGIN("Login", "login-v1"),
    SIGN_UP("Signup", "signup-v1");

    private final String eventName;
    private final String type;
    private DyApiEventType(String eventName, String type) {
        this.eventName = eventName;
        this.type = type;
    }

    public final String getEventName() {
        return this.eventName;
    }

    public final String getType() {
        return this.type;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
