/*
 * Single callback for a chosen Deal, passed along with a cachedData flag.
 */
package com.synovo.productlisting.deals;

import android.content.Context;

import androidx.annotation.NonNull;

import com.drateza.middleware.models.response.deals.Deal;

public interface DealsListActionSelectListener {
    void onDealSelect(Context context, @NonNull Deal deal, boolean cachedData);
}
