/*
 * Gives code typed, non-null references to the views of the browse layout instead of repeated id
 * lookups. inflate builds R.layout.fragment_browse and passes its root to bind; bind can also be
 * called on a root built elsewhere. bind resolves each required child by id in a fixed order and
 * either hands all of them to the private constructor or throws, naming the first id it could not
 * find. Because only bind reaches the constructor, every public field of a finished binding is set
 * and sits under the ConstraintLayout that getRoot returns.
 */
package nz.co.garvatia.wow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Group;
import androidx.constraintlayout.widget.Guideline;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;

import nz.co.garvatia.wow.R;

public final class FragmentBrowseBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnEmptyRetry;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final FrameLayout dummyFocus;

  /**
   * A ConstraintLayout Group applies its visibility to every view it references, so groupEmpty,
   * groupError and groupLoading can each show or hide a whole set of views with one call.
   */
  @NonNull
  public final Group groupEmpty;

  @NonNull
  public final Group groupError;

  @NonNull
  public final Group groupLoading;

  /**
   * A Guideline draws nothing; holding it here lets code move it, which moves any views
   * constrained to it.
   */
  @NonNull
  public final Guideline guidelineOffCenterVertical;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ImageView ivError;

  @NonNull
  public final NestedScrollView mainContainer;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView rvCategoryTree;

  @NonNull
  public final RecyclerView rvFeaturedCategory;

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
   * Private so that instances come only from bind, which has already null-checked every argument.
   * Adding a view means changing the fields, this parameter list and the call in bind together, in
   * the same order.
   */
  private FragmentBrowseBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnEmptyRetry, @NonNull MaterialButton btnRetry,
      @NonNull FrameLayout dummyFocus, @NonNull Group groupEmpty, @NonNull Group groupError,
      @NonNull Group groupLoading, @NonNull Guideline guidelineOffCenterVertical,
      @NonNull ImageView ivEmpty, @NonNull ImageView ivError, @NonNull NestedScrollView mainContainer,
      @NonNull ProgressBar pbLoading, @NonNull RecyclerView rvCategoryTree,
      @NonNull RecyclerView rvFeaturedCategory, @NonNull SwipeRefreshLayout swipeRefreshContainer,
      @NonNull TextView tvEmptyStateDescription, @NonNull TextView tvEmptyStateHeading,
      @NonNull TextView tvErrorDescription, @NonNull TextView tvErrorTitle,
      @NonNull TextView tvLoadingDescription) {
    this.rootView = rootView;
    this.btnEmptyRetry = btnEmptyRetry;
    this.btnRetry = btnRetry;
    this.dummyFocus = dummyFocus;
    this.groupEmpty = groupEmpty;
    this.groupError = groupError;
    this.groupLoading = groupLoading;
    this.guidelineOffCenterVertical = guidelineOffCenterVertical;
    this.ivEmpty = ivEmpty;
    this.ivError = ivError;
    this.mainContainer = mainContainer;
    this.pbLoading = pbLoading;
    this.rvCategoryTree = rvCategoryTree;
    this.rvFeaturedCategory = rvFeaturedCategory;
    this.swipeRefreshContainer = swipeRefreshContainer;
    this.tvEmptyStateDescription = tvEmptyStateDescription;
    this.tvEmptyStateHeading = tvEmptyStateHeading;
    this.tvErrorDescription = tvErrorDescription;
    this.tvErrorTitle = tvErrorTitle;
    this.tvLoadingDescription = tvLoadingDescription;
  }

  /**
   * Returns the very object bind received as rootView, not a new inflation.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * With no parent, the inflater has no container to build layout params for the root, and nothing
   * is attached; the caller must place getRoot() in a hierarchy itself.
   */
  @NonNull
  public static FragmentBrowseBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The parent is passed to the inflater only so that layout params are built for the root,
   * because attachment is left to addView. A true attachToParent therefore needs a non-null
   * parent, or addView throws NullPointerException.
   */
  @NonNull
  public static FragmentBrowseBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_browse, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Example: on a root that has btn_empty_retry but not btn_retry, the first lookup succeeds, the
   * second returns null, and the break leaves id equal to R.id.btn_retry, so the exception names
   * that resource.
   */
  @NonNull
  public static FragmentBrowseBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be named in the exception.
    int id;
    // Only when all 19 lookups succeed does control reach the return; any break skips it and falls
    // through to the throw below.
    missingId: {
      id = R.id.btn_empty_retry;
      // findChildViewById searches the children of rootView, not rootView itself, and returns null
      // when the id is absent. A view found under the id but of another type fails with
      // ClassCastException at this assignment instead of being reported as missing.
      MaterialButton btnEmptyRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyRetry == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.dummy_focus;
      FrameLayout dummyFocus = ViewBindings.findChildViewById(rootView, id);
      if (dummyFocus == null) {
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

      id = R.id.main_container;
      NestedScrollView mainContainer = ViewBindings.findChildViewById(rootView, id);
      if (mainContainer == null) {
        break missingId;
      }

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.rv_category_tree;
      RecyclerView rvCategoryTree = ViewBindings.findChildViewById(rootView, id);
      if (rvCategoryTree == null) {
        break missingId;
      }

      id = R.id.rv_featured_category;
      RecyclerView rvFeaturedCategory = ViewBindings.findChildViewById(rootView, id);
      if (rvFeaturedCategory == null) {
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

      // Even when every child is found, this cast throws ClassCastException if the root view is
      // not a ConstraintLayout.
      return new FragmentBrowseBinding((ConstraintLayout) rootView, btnEmptyRetry, btnRetry,
          dummyFocus, groupEmpty, groupError, groupLoading, guidelineOffCenterVertical, ivEmpty,
          ivError, mainContainer, pbLoading, rvCategoryTree, rvFeaturedCategory,
          swipeRefreshContainer, tvEmptyStateDescription, tvEmptyStateHeading, tvErrorDescription,
          tvErrorTitle, tvLoadingDescription);
    }
    // Reached only by a break, so id holds the first id whose lookup returned null; later ids are
    // never checked, so each call reports one missing view. The local missingId does not clash
    // with the label because Java keeps labels and variables apart.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
