/*
 * Binds the fragment_band layout to one holder of typed references. The layout is a
 * ConstraintLayout tree with a band list inside a swipe-to-refresh view, plus loading, empty and
 * error content. inflate creates the tree and passes its root to bind, which resolves sixteen
 * children by id in a fixed order and stops at the first one that is absent. Unlike the admin and
 * log viewer bindings, no field here is the root itself, so every public view is a descendant
 * found by id.
 */
package com.drateza.coreui.databinding;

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
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.drateza.coreui.R;

public final class FragmentBandBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnEmptyRefresh;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final CoordinatorLayout clContainer;

  /**
   * Group is a ConstraintLayout helper that applies visibility to the views it references rather
   * than containing them, so changing a group's visibility changes all its referenced views
   * together.
   */
  @NonNull
  public final Group groupEmpty;

  @NonNull
  public final Group groupError;

  @NonNull
  public final Group groupLoading;

  /**
   * Guideline is a ConstraintLayout positioning helper that is never drawn, but it is bound and
   * checked like any other child.
   */
  @NonNull
  public final Guideline guidelineOffCenterVertical;

  @NonNull
  public final ImageView ivError;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvBands;

  @NonNull
  public final SwipeRefreshLayout swipeRefresh;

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
   * The constructor is private so that instances come only from bind, which has already checked
   * every argument for null.
   */
  private FragmentBandBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnEmptyRefresh, @NonNull MaterialButton btnRetry,
      @NonNull CoordinatorLayout clContainer, @NonNull Group groupEmpty, @NonNull Group groupError,
      @NonNull Group groupLoading, @NonNull Guideline guidelineOffCenterVertical,
      @NonNull ImageView ivError, @NonNull ProgressBar pbLoading, @NonNull RecyclerView rvBands,
      @NonNull SwipeRefreshLayout swipeRefresh, @NonNull TextView tvEmptyStateDescription,
      @NonNull TextView tvEmptyStateHeading, @NonNull TextView tvErrorDescription,
      @NonNull TextView tvErrorTitle, @NonNull TextView tvLoadingDescription) {
    this.rootView = rootView;
    this.btnEmptyRefresh = btnEmptyRefresh;
    this.btnRetry = btnRetry;
    this.clContainer = clContainer;
    this.groupEmpty = groupEmpty;
    this.groupError = groupError;
    this.groupLoading = groupLoading;
    this.guidelineOffCenterVertical = guidelineOffCenterVertical;
    this.ivError = ivError;
    this.pbLoading = pbLoading;
    this.rvBands = rvBands;
    this.swipeRefresh = swipeRefresh;
    this.tvEmptyStateDescription = tvEmptyStateDescription;
    this.tvEmptyStateHeading = tvEmptyStateHeading;
    this.tvErrorDescription = tvErrorDescription;
    this.tvErrorTitle = tvErrorTitle;
    this.tvLoadingDescription = tvLoadingDescription;
  }

  /**
   * Returns the root passed to bind, not any of the sixteen bound children.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentBandBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The tree is inflated detached and attached manually afterwards, so bind always gets the layout
   * root while parent still supplies layout params. If attachToParent is true, parent must not be
   * null.
   */
  @NonNull
  public static FragmentBandBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_band, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentBandBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Lookups run in this block's order. For example, if both btn_retry and tv_error_title were
    // missing, the error names btn_retry, because the first break wins and later ids are never
    // checked.
    missingId: {
      id = R.id.btn_empty_refresh;
      MaterialButton btnEmptyRefresh = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyRefresh == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.cl_container;
      CoordinatorLayout clContainer = ViewBindings.findChildViewById(rootView, id);
      if (clContainer == null) {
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

      id = R.id.rv_bands;
      RecyclerView rvBands = ViewBindings.findChildViewById(rootView, id);
      if (rvBands == null) {
        break missingId;
      }

      id = R.id.swipe_refresh;
      SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefresh == null) {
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

      // The root is cast only here, after all sixteen lookups succeed. A root that is not a
      // ConstraintLayout but has every child present therefore fails with ClassCastException
      // instead of the missing-view error.
      return new FragmentBandBinding((ConstraintLayout) rootView, btnEmptyRefresh, btnRetry,
          clContainer, groupEmpty, groupError, groupLoading, guidelineOffCenterVertical, ivError,
          pbLoading, rvBands, swipeRefresh, tvEmptyStateDescription, tvEmptyStateHeading,
          tvErrorDescription, tvErrorTitle, tvLoadingDescription);
    }
    // getResourceName yields the package:type/entry form of the id, so the message identifies the
    // absent child by name rather than by raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
