/*
 * Binds the deals-list layout: inflate turns the fragment_deals_list resource into views and hands
 * the root to bind. bind looks up each required child by ID and, once all are found, builds one
 * object whose final fields hold them for direct access. A missing child aborts with an exception
 * naming its resource, so a binding either holds every view or is never created. The root must be
 * a ConstraintLayout because bind casts it to one.
 */
package com.synovo.productlisting.databinding;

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
import com.synovo.productlisting.R;

public final class FragmentDealsListBinding {
  /**
   * The layout's root; it stays private and is reached only through getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnEmptyRetry;

  @NonNull
  public final MaterialButton btnRetry;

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
  public final RecyclerView rvDeals;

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
   * Private, so instances come only from bind after every child lookup has succeeded.
   */
  private FragmentDealsListBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnEmptyRetry, @NonNull MaterialButton btnRetry,
      @NonNull Group groupEmpty, @NonNull Group groupError, @NonNull Group groupLoading,
      @NonNull Guideline guidelineOffCenterVertical, @NonNull ImageView ivEmpty,
      @NonNull ImageView ivError, @NonNull ProgressBar pbLoading, @NonNull RecyclerView rvDeals,
      @NonNull SwipeRefreshLayout swipeRefreshContainer,
      @NonNull TextView tvEmptyStateDescription, @NonNull TextView tvEmptyStateHeading,
      @NonNull TextView tvErrorDescription, @NonNull TextView tvErrorTitle,
      @NonNull TextView tvLoadingDescription) {
    this.rootView = rootView;
    this.btnEmptyRetry = btnEmptyRetry;
    this.btnRetry = btnRetry;
    this.groupEmpty = groupEmpty;
    this.groupError = groupError;
    this.groupLoading = groupLoading;
    this.guidelineOffCenterVertical = guidelineOffCenterVertical;
    this.ivEmpty = ivEmpty;
    this.ivError = ivError;
    this.pbLoading = pbLoading;
    this.rvDeals = rvDeals;
    this.swipeRefreshContainer = swipeRefreshContainer;
    this.tvEmptyStateDescription = tvEmptyStateDescription;
    this.tvEmptyStateHeading = tvEmptyStateHeading;
    this.tvErrorDescription = tvErrorDescription;
    this.tvErrorTitle = tvErrorTitle;
    this.tvLoadingDescription = tvLoadingDescription;
  }

  /**
   * Returns the view to give the fragment as its content; it is the same view passed to bind.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent and no attach, so the root gets no layout params from a container.
   */
  @NonNull
  public static FragmentDealsListBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When attachToParent is true, parent must be non-null because addView is called on it.
   */
  @NonNull
  public static FragmentDealsListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Always passes false so the inflater only uses parent for layout params; attaching is done
    // separately below, which keeps one path that leads to bind.
    View root = inflater.inflate(R.layout.fragment_deals_list, parent, false);
    if (attachToParent) {
      // Adds the root as the last child of parent, after inflation has finished.
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Each lookup uses ViewBindings.findChildViewById, which searches rootView's descendants for the
   * ID and yields null when none matches.
   */
  @NonNull
  public static FragmentDealsListBinding bind(@NonNull View rootView) {
    int id;
    // The labeled block lets any failed lookup jump straight past the constructor call to the
    // error path.
    missingId: {
      // id is assigned before each search so that, on a break, it still holds the ID that was not
      // found, for example R.id.btn_retry when only btn_empty_retry was present.
      id = R.id.btn_empty_retry;
      MaterialButton btnEmptyRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyRetry == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.group_empty;
      Group groupEmpty = ViewBindings.findChildViewById(rootView, id);
      if (groupEmpty == null) {
        break missingId;
      }

      id = R.id.group_error;
      Group groupError = ViewBindings.findChildViewById(rootView, id);
      if (groupError == null) {
        break missingId;
      }

      id = R.id.group_loading;
      Group groupLoading = ViewBindings.findChildViewById(rootView, id);
      if (groupLoading == null) {
        break missingId;
      }

      id = R.id.guideline_off_center_vertical;
      Guideline guidelineOffCenterVertical = ViewBindings.findChildViewById(rootView, id);
      if (guidelineOffCenterVertical == null) {
        break missingId;
      }

      id = R.id.iv_empty;
      ImageView ivEmpty = ViewBindings.findChildViewById(rootView, id);
      if (ivEmpty == null) {
        break missingId;
      }

      id = R.id.iv_error;
      ImageView ivError = ViewBindings.findChildViewById(rootView, id);
      if (ivError == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rv_deals;
      RecyclerView rvDeals = ViewBindings.findChildViewById(rootView, id);
      if (rvDeals == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_container;
      SwipeRefreshLayout swipeRefreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshContainer == null) {
        break missingId;
      }

      id = R.id.tv_empty_state_description;
      TextView tvEmptyStateDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyStateDescription == null) {
        break missingId;
      }

      id = R.id.tv_empty_state_heading;
      TextView tvEmptyStateHeading = ViewBindings.findChildViewById(rootView, id);
      if (tvEmptyStateHeading == null) {
        break missingId;
      }

      id = R.id.tv_error_description;
      TextView tvErrorDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorDescription == null) {
        break missingId;
      }

      id = R.id.tv_error_title;
      TextView tvErrorTitle = ViewBindings.findChildViewById(rootView, id);
      if (tvErrorTitle == null) {
        break missingId;
      }

      id = R.id.tv_loading_description;
      TextView tvLoadingDescription = ViewBindings.findChildViewById(rootView, id);
      if (tvLoadingDescription == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the root passed in is not a ConstraintLayout, even
      // when every child was found.
      return new FragmentDealsListBinding((ConstraintLayout) rootView, btnEmptyRetry, btnRetry,
          groupEmpty, groupError, groupLoading, guidelineOffCenterVertical, ivEmpty, ivError,
          pbLoading, rvDeals, swipeRefreshContainer, tvEmptyStateDescription, tvEmptyStateHeading,
          tvErrorDescription, tvErrorTitle, tvLoadingDescription);
    }
    // Turns the numeric ID into its resource name so the message shows which view was missing.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
