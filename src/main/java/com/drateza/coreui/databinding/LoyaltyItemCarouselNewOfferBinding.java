/*
 * Declares the typed view fields and the offer variable for the new-offer carousel item, and
 * leaves setOffer and the binding logic to a subclass. The constructor passes the binding
 * component, root and observed field count to ViewDataBinding, then stores each view. The static
 * bind methods make an instance from an already inflated view by going through the data binding
 * mapper.
 */
package com.drateza.coreui.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.drateza.coreui.R;
import com.drateza.coreui.screens.band.model.UiGiveItOffer;

public abstract class LoyaltyItemCarouselNewOfferBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivLogo;

  @NonNull
  public final LinearLayout llNewOfferTitleCt;

  @NonNull
  public final ProgressBar pbAddingOffer;

  @NonNull
  public final RelativeLayout rlContainer;

  @NonNull
  public final ImageView sdvNewOfferLogo;

  @NonNull
  public final TextView tvAddedStatus;

  @NonNull
  public final TextView tvCategory;

  @NonNull
  public final TextView tvExpires;

  @NonNull
  public final TextView tvNewOfferTitle;

  @NonNull
  public final TextView tvTitle;

  /**
   * The last offer given to setOffer, which the subclass reads when it rebinds; it may be null.
   */
  protected UiGiveItOffer mOffer;

  protected LoyaltyItemCarouselNewOfferBinding(Object _bindingComponent, View _root,
      int _localFieldCount, ImageView ivLogo, LinearLayout llNewOfferTitleCt,
      ProgressBar pbAddingOffer, RelativeLayout rlContainer, ImageView sdvNewOfferLogo,
      TextView tvAddedStatus, TextView tvCategory, TextView tvExpires, TextView tvNewOfferTitle,
      TextView tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivLogo = ivLogo;
    this.llNewOfferTitleCt = llNewOfferTitleCt;
    this.pbAddingOffer = pbAddingOffer;
    this.rlContainer = rlContainer;
    this.sdvNewOfferLogo = sdvNewOfferLogo;
    this.tvAddedStatus = tvAddedStatus;
    this.tvCategory = tvCategory;
    this.tvExpires = tvExpires;
    this.tvNewOfferTitle = tvNewOfferTitle;
    this.tvTitle = tvTitle;
  }

  public abstract void setOffer(@Nullable UiGiveItOffer offer);

  /**
   * Uses the component set as the default on DataBindingUtil, which is null when none was set.
   */
  public static LoyaltyItemCarouselNewOfferBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoyaltyItemCarouselNewOfferBinding bind(@NonNull View view,
      @Nullable Object component) {
    // Lookup goes through the mapper, which needs the view's tag to match this layout. A layout no
    // mapper knows gives null, which the cast lets through.
    return (LoyaltyItemCarouselNewOfferBinding)bind(component, view, R.layout.loyalty_item_carousel_new_offer);
  }
}
