/*
 * Five page contexts, each carrying an upper-case type code and a capitalized location label. Both
 * values are fixed per constant and returned unchanged by the getters.
 */
package com.drateza.middleware.models.weldeVexApi;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum DyApiContextPageType {
    /**
     * For every constant the type string equals the constant's name, so getType() and name() give
     * the same value here.
     */
    HOMEPAGE("HOMEPAGE", "Homepage"),
    CATEGORY("CATEGORY", "Category"),
    PRODUCT("PRODUCT", "Product"),
    CART("CART", "Cart"),
    OTHER("OTHER", "Other");

    private final String type;
    private final String location;
    private DyApiContextPageType(String type, String location) {
        this.type = type;
        this.location = location;
    }

    public final String getLocation() {
        return this.location;
    }

    public final String getType() {
        return this.type;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
