/*
 * Holds typed references to the loyalty pill bar views: the root LinearLayout, which doubles as
 * the container, and the RecyclerView found by id. bind checks the one required child and fails at
 * once when it is absent.
 */
package com.drateza.coreui.databinding;

import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.drateza.coreui.R;

public final class BandLoyaltyCarouselPillbarBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llLoyaltyContainer;

  @NonNull
  public final RecyclerView rvLoyaltyBandData;

  private BandLoyaltyCarouselPillbarBinding(@NonNull LinearLayout rootView,
      @NonNull LinearLayout llLoyaltyContainer, @NonNull RecyclerView rvLoyaltyBandData) {
    this.rootView = rootView;
    this.llLoyaltyContainer = llLoyaltyContainer;
    this.rvLoyaltyBandData = rvLoyaltyBandData;
  }

  @NonNull
  public static BandLoyaltyCarouselPillbarBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root is the container, so a root that is not a LinearLayout fails here with
      // ClassCastException.
      LinearLayout llLoyaltyContainer = (LinearLayout) rootView;

      id = R.id.rv_loyalty_band_data;
      RecyclerView rvLoyaltyBandData = ViewBindings.findChildViewById(rootView, id);
      if (rvLoyaltyBandData == null) {
        break missingId;
      }

      return new BandLoyaltyCarouselPillbarBinding((LinearLayout) rootView, llLoyaltyContainer,
          rvLoyaltyBandData);
    }
    // id still holds the last id searched, so the message names the missing view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
