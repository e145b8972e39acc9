/*
 * Inflates or binds the browsing history layout and holds its views as final typed fields. inflate
 * builds the view tree detached, adds it to parent only when asked, then hands the root to bind.
 * bind looks up each required child by id in a fixed order and builds the binding only when all of
 * them are found. Otherwise it throws, naming the first id that is absent. Callers reach the
 * layout root through getRoot.
 */
package nz.co.garvatia.wow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import nz.co.garvatia.wow.R;

/**
 * Typed references to the views of R.layout.activity_browsing_history that BrowsingHistoryActivity
 * uses. bind throws when one of them is missing from the layout.
 */
public final class ActivityBrowsingHistoryBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnEmptyStartShopping;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final Group groupEmpty;

  @NonNull
  public final Group groupError;

  @NonNull
  public final Group groupLoading;

  @NonNull
  public final RecyclerView rvBrowseHistory;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshContainer;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvErrorDescription;

  @NonNull
  public final TextView tvErrorTitle;

  private ActivityBrowsingHistoryBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnEmptyStartShopping, @NonNull MaterialButton btnRetry,
      @NonNull Group groupEmpty, @NonNull Group groupError, @NonNull Group groupLoading,
      @NonNull RecyclerView rvBrowseHistory, @NonNull SwipeRefreshLayout swipeRefreshContainer,
      @NonNull Toolbar toolbar, @NonNull TextView tvErrorDescription,
      @NonNull TextView tvErrorTitle) {
    this.rootView = rootView;
    this.btnEmptyStartShopping = btnEmptyStartShopping;
    this.btnRetry = btnRetry;
    this.groupEmpty = groupEmpty;
    this.groupError = groupError;
    this.groupLoading = groupLoading;
    this.rvBrowseHistory = rvBrowseHistory;
    this.swipeRefreshContainer = swipeRefreshContainer;
    this.toolbar = toolbar;
    this.tvErrorDescription = tvErrorDescription;
    this.tvErrorTitle = tvErrorTitle;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBrowsingHistoryBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a parent and is not attached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBrowsingHistoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false, so inflate returns the layout's own root rather than the
    // parent, and bind receives that root either way.
    View root = inflater.inflate(R.layout.activity_browsing_history, parent, false);
    // attachToParent true requires a non-null parent. With null, addView fails with a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBrowsingHistoryBinding bind(@NonNull View rootView) {
    int id;
    // Labelled block. Each step stores its id before the lookup, so a break leaves id holding the
    // view that was not found, which the code after the block reports.
    missingId: {
      id = R.id.btn_empty_start_shopping;
      MaterialButton btnEmptyStartShopping = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyStartShopping == null) {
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

      id = R.id.rv_browse_history;
      RecyclerView rvBrowseHistory = ViewBindings.findChildViewById(rootView, id);
      if (rvBrowseHistory == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_container;
      SwipeRefreshLayout swipeRefreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshContainer == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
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

      // Reached only when all ten lookups succeed. The cast requires the layout root to be a
      // ConstraintLayout and throws ClassCastException otherwise.
      return new ActivityBrowsingHistoryBinding((ConstraintLayout) rootView, btnEmptyStartShopping,
          btnRetry, groupEmpty, groupError, groupLoading, rvBrowseHistory, swipeRefreshContainer,
          toolbar, tvErrorDescription, tvErrorTitle);
    }
    // getResourceName turns the int id into its full name, e.g. "nz.co.garvatia.wow:id/btn_retry",
    // so the message names the missing view rather than a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
