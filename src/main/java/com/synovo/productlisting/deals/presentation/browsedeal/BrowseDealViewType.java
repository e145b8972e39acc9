/*
 * Lists the seven view types for the browse-deal screen.
 */
package com.synovo.productlisting.deals.presentation.browsedeal;

import androidx.annotation.NonNull;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum BrowseDealViewType {
    HEADER,

    CONTINUITY_HEADER,

    SIGN_UP,

    PRODUCT,

    PRODUCT_SET,

    LOADING,

    EMPTY;

    /**
     * Built once from values(), so getEntries returns the same Kotlin EnumEntries list on every
     * call.
     */
    private static final EnumEntries<BrowseDealViewType> ENTRIES = EnumEntriesKt.enumEntries(values());

    @NonNull
    public static EnumEntries<BrowseDealViewType> getEntries() {
        return ENTRIES;
    }
}
