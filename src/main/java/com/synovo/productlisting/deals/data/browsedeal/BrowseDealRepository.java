package com.synovo.productlisting.deals.data.browsedeal;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

import kotlin.coroutines.Continuation;

public interface BrowseDealRepository {
    /**
     * A Kotlin suspend function seen from Java. cont receives the result, and the return value may
     * be the suspension marker instead of data.
     */
    @Nullable Object getBrowseDealProducts(
            @Nullable String searchKeyword,
            @NonNull List<String> refinementIds,
            int count,
            @Nullable String cursor,
            int rangeFrom,
            @NonNull List<String> sortIds,
            @NonNull String locale,
            @NonNull Continuation cont
    );
}
