/*
 * Holds typed references to every view of the browse-the-deal fragment layout, from the loading,
 * error and empty state views to the product list and its swipe-to-refresh container. inflate
 * builds the layout and hands it to bind. bind looks up each required child by id in a fixed order
 * and throws on the first one missing. The constructor only stores what bind found. The root
 * ConstraintLayout is exposed both through getRoot and as clContent.
 */
package com.synovo.deals.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.synovo.deals.R$id;
import com.synovo.deals.R$layout;

public final class FragmentBrowseTheDealBinding {
  /**
   * The same object as clContent; kept private and returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnEmptyRetry;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final ConstraintLayout clContent;

  /**
   * A ConstraintLayout Group: setting its visibility applies to every view it references, so one
   * call shows or hides a whole state.
   */
  @NonNull
  public final Group groupEmpty;

  @NonNull
  public final Group groupError;

  @NonNull
  public final Group groupLoading;

  @NonNull
  public final Guideline guidelineOffCenterVertical;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ImageView ivError;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvDealProducts;

  /**
   * Found by id under the root, while the root itself serves as clContent.
   */
  @NonNull
  public final SwipeRefreshLayout swipeRefreshContainer;

  @NonNull
  public final TextView tvEmptyStateDescription;

  @NonNull
  public final TextView tvEmptyStateHeading;

  @NonNull
  public final TextView tvErrorDescription;

  @NonNull
  public final TextView tvErrorTitle;

  @NonNull
  public final TextView tvLoadingDescription;

  /**
   * Private, so instances come only from bind, which has already checked that every argument is
   * present.
   */
  private FragmentBrowseTheDealBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnEmptyRetry, @NonNull MaterialButton btnRetry,
      @NonNull ConstraintLayout clContent, @NonNull Group groupEmpty, @NonNull Group groupError,
      @NonNull Group groupLoading, @NonNull Guideline guidelineOffCenterVertical,
      @NonNull ImageView ivEmpty, @NonNull ImageView ivError, @NonNull ProgressBar pbLoading,
      @NonNull RecyclerView rvDealProducts, @NonNull SwipeRefreshLayout swipeRefreshContainer,
      @NonNull TextView tvEmptyStateDescription, @NonNull TextView tvEmptyStateHeading,
      @NonNull TextView tvErrorDescription, @NonNull TextView tvErrorTitle,
      @NonNull TextView tvLoadingDescription) {
    this.rootView = rootView;
    this.btnEmptyRetry = btnEmptyRetry;
    this.btnRetry = btnRetry;
    this.clContent = clContent;
    this.groupEmpty = groupEmpty;
    this.groupError = groupError;
    this.groupLoading = groupLoading;
    this.guidelineOffCenterVertical = guidelineOffCenterVertical;
    this.ivEmpty = ivEmpty;
    this.ivError = ivError;
    this.pbLoading = pbLoading;
    this.rvDealProducts = rvDealProducts;
    this.swipeRefreshContainer = swipeRefreshContainer;
    this.tvEmptyStateDescription = tvEmptyStateDescription;
    this.tvEmptyStateHeading = tvEmptyStateHeading;
    this.tvErrorDescription = tvErrorDescription;
    this.tvErrorTitle = tvErrorTitle;
    this.tvLoadingDescription = tvLoadingDescription;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBrowseTheDealBinding inflate(@NonNull LayoutInflater inflater) {
    // Builds a detached layout, with no parent to supply layout parameters.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrowseTheDealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false and then adds the view by hand, so the returned root is the
    // layout's own root and not the parent. A parent, when given, still supplies layout
    // parameters.
    View root = inflater.inflate(R$layout.fragment_browse_the_deal, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBrowseTheDealBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // id is set before each lookup so that, when one fails, it still holds the id of the missing
      // view.
      id = R$id.btn_empty_retry;
      // findChildViewById returns the view typed as the variable, so a view of another class with
      // this id fails the cast.
      MaterialButton btnEmptyRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyRetry == null) {
        break missingId;
      }

      id = R$id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      // The root is the content layout. A root of another type fails here with ClassCastException
      // before any later lookup runs.
      ConstraintLayout clContent = (ConstraintLayout) rootView;

      id = R$id.group_empty;
      Group groupEmpty = ViewBindings.findChildViewById(rootView, id);
      if (groupEmpty == null) {
        break missingId;
      }

      id = R$id.group_error;
      Group groupError = ViewBindings.findChildViewById(rootView, id);
      if (groupError == null) {
        break missingId;
      }

      id = R$id.group_loading;
      Group groupLoading = ViewBindings.findChildViewById(rootView, id);
      if (groupLoading == null) {
        break missingId;
      }

      id = R$id.guideline_off_center_vertical;
      Guideline guidelineOffCenterVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineOffCenterVertical == null) {
        break missingId;
      }

      id = R$id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R$id.iv_error;
      ImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R$id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R$id.rv_deal_products;
      RecyclerView rvDealProducts = ViewBindings.findChildViewById(rootView, id);
      if (rvDealProducts == null) {
        break missingId;
      }

      id = R$id.swipe_refresh_container;
      SwipeRefreshLayout swipeRefreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshContainer == null) {
        break missingId;
      }

      id = R$id.tv_empty_state_description;
      TextView tvEmptyStateDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyStateDescription == null) {
        break missingId;
      }

      id = R$id.tv_empty_state_heading;
      TextView tvEmptyStateHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyStateHeading == null) {
        break missingId;
      }

      id = R$id.tv_error_description;
      TextView tvErrorDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorDescription == null) {
        break missingId;
      }

      id = R$id.tv_error_title;
      TextView tvErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTitle == null) {
        break missingId;
      }

      id = R$id.tv_loading_description;
      TextView tvLoadingDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingDescription == null) {
        break missingId;
      }

      // Reached only when all sixteen id lookups succeed. The root is passed twice, as rootView
      // and as clContent.
      return new FragmentBrowseTheDealBinding((ConstraintLayout) rootView, btnEmptyRetry, btnRetry,
          clContent, groupEmpty, groupError, groupLoading, guidelineOffCenterVertical, ivEmpty,
          ivError, pbLoading, rvDealProducts, swipeRefreshContainer, tvEmptyStateDescription,
          tvEmptyStateHeading, tvErrorDescription, tvErrorTitle, tvLoadingDescription);
    }
    // Only the first missing view in lookup order is reported. If iv_error and tv_error_title are
    // both absent, the block is left at iv_error, the eighth lookup, and the message gives its
    // full resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
