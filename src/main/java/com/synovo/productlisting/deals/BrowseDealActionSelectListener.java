/*
 * Callbacks a host supplies so the browse-deal screen can pass login, sign-up, product selection,
 * impression tracking and search to the caller, each given a Context.
 */
package com.synovo.productlisting.deals;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.ActivityResultLauncher;
import androidx.annotation.NonNull;

import com.drateza.middleware.models.response.product.Product;

public interface BrowseDealActionSelectListener {
    void showLoginPrompt(Context context,@NonNull Product product);

    /**
     * Takes the launcher so the result of the sign-up Intent goes back to whoever registered it.
     */
    void showSignUp(Context context,@NonNull ActivityResultLauncher<Intent> launcher );

    void showMasterProductPrompt(Context context,@NonNull Product product);

    void clearProductImpressionsHistory(Context context);

    boolean isLoggedIn(Context context);

    void trackProductImpressions(Context context);

    void trackProductImpression(Context context,@NonNull  Product product,int index);

    void onProductSelect(Context context,@NonNull  Product product,int index);

    void onProductSetSelect(Context context,@NonNull  Product product,int index);

    void onSearchSelect(Context context);

}
