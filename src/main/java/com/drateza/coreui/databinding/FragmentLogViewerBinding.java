/*
 * Binds the fragment_log_viewer layout, whose root is a CoordinatorLayout, to an app bar, toolbar,
 * clear button, filter text field, list and a text view for disabled debug mode. inflate builds
 * the tree and calls bind. bind looks up each child by id, reuses the root as the container, and
 * either returns the complete holder or throws naming the first missing id.
 */
package com.drateza.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.drateza.coreui.R;

public final class FragmentLogViewerBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnClearLogs;

  /**
   * This is the same object as rootView, because bind takes the root itself as the container.
   */
  @NonNull
  public final CoordinatorLayout container;

  @NonNull
  public final EditText editLogFilter;

  /**
   * This uses the same recycler_admin_options id constant as FragmentAdminBinding. Ids are shared
   * across layouts, so the lookup stays within this tree only because it starts from rootView.
   */
  @NonNull
  public final RecyclerView recyclerAdminOptions;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvDebugModeDisabled;

  private FragmentLogViewerBinding(@NonNull CoordinatorLayout rootView,
      @NonNull AppBarLayout appBarLayout, @NonNull MaterialButton btnClearLogs,
      @NonNull CoordinatorLayout container, @NonNull EditText editLogFilter,
      @NonNull RecyclerView recyclerAdminOptions, @NonNull Toolbar toolbar,
      @NonNull TextView tvDebugModeDisabled) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnClearLogs = btnClearLogs;
    this.container = container;
    this.editLogFilter = editLogFilter;
    this.recyclerAdminOptions = recyclerAdminOptions;
    this.toolbar = toolbar;
    this.tvDebugModeDisabled = tvDebugModeDisabled;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, leaving the root unattached and without layout params derived from
   * a parent.
   */
  @NonNull
  public static FragmentLogViewerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The tree is always inflated detached and then added manually, so bind gets the layout root.
   * parent must be non-null whenever attachToParent is true, since addView is called on it.
   */
  @NonNull
  public static FragmentLogViewerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_log_viewer, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLogViewerBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup sets id before searching, so after a break id still holds the failed view's
    // resource id for the message below.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_clear_logs;
      MaterialButton btnClearLogs = ViewBindings.findChildViewById(rootView, id);
      if (btnClearLogs == null) {
        break missingId;
      }

      // The root is cast before the remaining lookups. A root that is not a CoordinatorLayout
      // throws ClassCastException here, once the app bar and clear button have been found.
      CoordinatorLayout container = (CoordinatorLayout) rootView;

      id = R.id.edit_log_filter;
      EditText editLogFilter = ViewBindings.findChildViewById(rootView, id);
      if (editLogFilter == null) {
        break missingId;
      }

      id = R.id.recycler_admin_options;
      RecyclerView recyclerAdminOptions = ViewBindings.findChildViewById(rootView, id);
      if (recyclerAdminOptions == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tv_debug_mode_disabled;
      TextView tvDebugModeDisabled = ViewBindings.findChildViewById(rootView, id);
      if (tvDebugModeDisabled == null) {
        break missingId;
      }

      return new FragmentLogViewerBinding((CoordinatorLayout) rootView, appBarLayout, btnClearLogs,
          container, editLogFilter, recyclerAdminOptions, toolbar, tvDebugModeDisabled);
    }
    // The id is converted through getResources so the message carries the readable resource name
    // instead of the raw integer.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
