/*
 * Two category kinds. Moshi reads and writes them as "applink" and "pagelink", and getValue
 * returns the same lower-case strings, so both paths agree. Renaming a @Json value without also
 * changing the constructor argument would make them differ.
 */
package com.drateza.middleware.models.response.category;

import com.squareup.moshi.Json;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

import org.jetbrains.annotations.NotNull;

public enum CategoryType {
    @Json(name = "applink")
    APPLINK("applink"),
    @Json(name = "pagelink")
    PAGELINK("pagelink");

    @NotNull
    private final String value;

    CategoryType(String value) {
        this.value = value;
    }

    public final String getValue() {
        return this.value;
    }

    private static final EnumEntries $ENTRIES = EnumEntriesKt.enumEntries(values());
}
