/*
 * Binds an already inflated view tree with a RelativeLayout root to typed references for its image
 * and product list, and fails fast if either child is absent. It offers only bind, with no inflate
 * or root accessor, so the caller must inflate the layout elsewhere and pass the resulting root
 * in.
 */
package com.drateza.coreui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.drateza.coreui.R;

public final class BandNowForLessBinding {
  @NonNull
  private final RelativeLayout rootView;

  /**
   * This is the same object as rootView, because the root itself serves as the container.
   */
  @NonNull
  public final RelativeLayout containerNowForLess;

  @NonNull
  public final ImageView ivNowForLess;

  @NonNull
  public final RecyclerView rvNowForLessProducts;

  private BandNowForLessBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout containerNowForLess, @NonNull ImageView ivNowForLess,
      @NonNull RecyclerView rvNowForLessProducts) {
    this.rootView = rootView;
    this.containerNowForLess = containerNowForLess;
    this.ivNowForLess = ivNowForLess;
    this.rvNowForLessProducts = rvNowForLessProducts;
  }

  @NonNull
  public static BandNowForLessBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // A failed lookup breaks out of this block with id still holding that view's resource id, so
    // only the first absent view in lookup order is reported.
    missingId: {
      // The cast comes before any lookup, so a root of another type throws ClassCastException
      // rather than the missing-view error.
      RelativeLayout containerNowForLess = (RelativeLayout) rootView;

      id = R.id.iv_now_for_less;
      ImageView ivNowForLess = ViewBindings.findChildViewById(rootView, id);
      if (ivNowForLess == null) {
        break missingId;
      }

      id = R.id.rv_now_for_less_products;
      RecyclerView rvNowForLessProducts = ViewBindings.findChildViewById(rootView, id);
      if (rvNowForLessProducts == null) {
        break missingId;
      }

      return new BandNowForLessBinding((RelativeLayout) rootView, containerNowForLess, ivNowForLess,
          rvNowForLessProducts);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
