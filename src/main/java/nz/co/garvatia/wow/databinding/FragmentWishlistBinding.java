/*
 * Gives typed, final references to the views of the wishlist fragment layout, so callers avoid
 * repeated ID lookups. Either inflate method builds the tree from R.layout.fragment_wishlist and
 * passes its root to bind. Bind looks up each required child by ID, hands the login-wall subtree
 * to LayoutLoginWallBinding.bind, and only then calls the private constructor. An instance
 * therefore exists only when every listed view was found; otherwise bind throws before anything is
 * stored. Callers obtain an instance first, then read its fields or attach getRoot() to the
 * screen.
 */
package nz.co.garvatia.wow.databinding;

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

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.google.android.material.switchmaterial.SwitchMaterial;

import nz.co.garvatia.wow.R;

public final class FragmentWishlistBinding {
  /**
   * Layout root, kept private and reachable only through getRoot; bind casts it to
   * ConstraintLayout, so the layout's top element must be one.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnEmptyStartExploring;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final CoordinatorLayout contentContainer;

  /**
   * Group is a ConstraintLayout helper whose visibility is applied to the views it references, so
   * this and the other group fields switch a whole section at once.
   */
  @NonNull
  public final Group groupEmpty;

  @NonNull
  public final Group groupError;

  @NonNull
  public final Group groupLoading;

  @NonNull
  public final Group groupLogin;

  @NonNull
  public final Guideline guidelineOffCenterVertical;

  @NonNull
  public final ImageView ivEmpty;

  @NonNull
  public final ImageView ivError;

  /**
   * A nested binding rather than a View: its views are reached through its own fields, such as
   * layoutLoginWall.btnLogin, and its root is layoutLoginWall.loginRegisterContainer.
   */
  @NonNull
  public final LayoutLoginWallBinding layoutLoginWall;

  @NonNull
  public final ProgressBar pbLoading;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final SwipeRefreshLayout swipeContainer;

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

  @NonNull
  public final ConstraintLayout wishlistPriceAlertToggleContainer;

  @NonNull
  public final ImageView wishlistPriceAlertToggleIcon;

  @NonNull
  public final TextView wishlistPriceAlertToggleInfo;

  @NonNull
  public final SwitchMaterial wishlistPriceAlertToggleSwitch;

  @NonNull
  public final TextView wishlistPriceAlertToggleTitle;

  /**
   * Private, so the only way to get an instance is through bind, which has already checked every
   * argument for null; the constructor only stores them.
   */
  private FragmentWishlistBinding(
      @NonNull ConstraintLayout rootView,
      @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialButton btnEmptyStartExploring,
      @NonNull MaterialButton btnRetry,
      @NonNull CoordinatorLayout contentContainer,
      @NonNull Group groupEmpty,
      @NonNull Group groupError,
      @NonNull Group groupLoading,
      @NonNull Group groupLogin,
      @NonNull Guideline guidelineOffCenterVertical,
      @NonNull ImageView ivEmpty,
      @NonNull ImageView ivError,
      @NonNull LayoutLoginWallBinding layoutLoginWall,
      @NonNull ProgressBar pbLoading,
      @NonNull RecyclerView recyclerView,
      @NonNull SwipeRefreshLayout swipeContainer,
      @NonNull TextView tvEmptyStateDescription,
      @NonNull TextView tvEmptyStateHeading,
      @NonNull TextView tvErrorDescription,
      @NonNull TextView tvErrorTitle,
      @NonNull TextView tvLoadingDescription,
      @NonNull ConstraintLayout wishlistPriceAlertToggleContainer,
      @NonNull ImageView wishlistPriceAlertToggleIcon,
      @NonNull TextView wishlistPriceAlertToggleInfo,
      @NonNull SwitchMaterial wishlistPriceAlertToggleSwitch,
      @NonNull TextView wishlistPriceAlertToggleTitle) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnEmptyStartExploring = btnEmptyStartExploring;
    this.btnRetry = btnRetry;
    this.contentContainer = contentContainer;
    this.groupEmpty = groupEmpty;
    this.groupError = groupError;
    this.groupLoading = groupLoading;
    this.groupLogin = groupLogin;
    this.guidelineOffCenterVertical = guidelineOffCenterVertical;
    this.ivEmpty = ivEmpty;
    this.ivError = ivError;
    this.layoutLoginWall = layoutLoginWall;
    this.pbLoading = pbLoading;
    this.recyclerView = recyclerView;
    this.swipeContainer = swipeContainer;
    this.tvEmptyStateDescription = tvEmptyStateDescription;
    this.tvEmptyStateHeading = tvEmptyStateHeading;
    this.tvErrorDescription = tvErrorDescription;
    this.tvErrorTitle = tvErrorTitle;
    this.tvLoadingDescription = tvLoadingDescription;
    this.wishlistPriceAlertToggleContainer = wishlistPriceAlertToggleContainer;
    this.wishlistPriceAlertToggleIcon = wishlistPriceAlertToggleIcon;
    this.wishlistPriceAlertToggleInfo = wishlistPriceAlertToggleInfo;
    this.wishlistPriceAlertToggleSwitch = wishlistPriceAlertToggleSwitch;
    this.wishlistPriceAlertToggleTitle = wishlistPriceAlertToggleTitle;
  }

  /**
   * Returns the same view that was passed to bind, typed as ConstraintLayout; this is the view to
   * hand to the parent or host.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent and without attaching; with no parent, LayoutInflater cannot build
   * LayoutParams from the root's layout_ attributes, so they are dropped until the view is added
   * somewhere.
   */
  @NonNull
  public static FragmentWishlistBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentWishlistBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, even when attaching: LayoutInflater would otherwise
    // return parent instead of the layout root, and bind would then search and cast the wrong
    // view. Passing parent still gives the root LayoutParams of the parent's type.
    View root = inflater.inflate(R.layout.fragment_wishlist, parent, false);
    // Attachment is done by hand after inflation; attachToParent true with a null parent reaches
    // addView on null and throws NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Checks the required views in declaration order and stops at the first absent one. For example,
   * if btn_retry is missing, the two earlier lookups succeed, id is set to R.id.btn_retry, the
   * block is left, and the exception text ends in id/btn_retry. Each lookup searches below
   * rootView, not rootView itself.
   */
  @NonNull
  public static FragmentWishlistBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds its resource ID.
    int id;
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_empty_start_exploring;
      MaterialButton btnEmptyStartExploring = ViewBindings.findChildViewById(rootView, id);
      if (btnEmptyStartExploring == null) {
        break missingId;
      }

      id = R.id.btn_retry;
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      id = R.id.content_container;
      CoordinatorLayout contentContainer = ViewBindings.findChildViewById(rootView, id);
      if (contentContainer == null) {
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

      id = R.id.group_login;
      Group groupLogin = ViewBindings.findChildViewById(rootView, id);
      if (groupLogin == null) {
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

      id = R.id.layout_login_wall;
      View layoutLoginWall = ViewBindings.findChildViewById(rootView, id);
      if (layoutLoginWall == null) {
        break missingId;
      }
      // The nested bind casts this view to ConstraintLayout and checks its own children. A login
      // wall that exists but lacks a child therefore throws with that child's ID, not with
      // layout_login_wall.
      LayoutLoginWallBinding binding_layoutLoginWall = LayoutLoginWallBinding.bind(layoutLoginWall);

      id = R.id.pb_loading;
      ProgressBar pbLoading = ViewBindings.findChildViewById(rootView, id);
      if (pbLoading == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.swipe_container;
      SwipeRefreshLayout swipeContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeContainer == null) {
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

      id = R.id.wishlist_price_alert_toggle_container;
      ConstraintLayout wishlistPriceAlertToggleContainer = ViewBindings.findChildViewById(rootView, id);
      if (wishlistPriceAlertToggleContainer == null) {
        break missingId;
      }

      id = R.id.wishlist_price_alert_toggle_icon;
      ImageView wishlistPriceAlertToggleIcon = ViewBindings.findChildViewById(rootView, id);
      if (wishlistPriceAlertToggleIcon == null) {
        break missingId;
      }

      id = R.id.wishlist_price_alert_toggle_info;
      TextView wishlistPriceAlertToggleInfo = ViewBindings.findChildViewById(rootView, id);
      if (wishlistPriceAlertToggleInfo == null) {
        break missingId;
      }

      id = R.id.wishlist_price_alert_toggle_switch;
      SwitchMaterial wishlistPriceAlertToggleSwitch = ViewBindings.findChildViewById(rootView, id);
      if (wishlistPriceAlertToggleSwitch == null) {
        break missingId;
      }

      id = R.id.wishlist_price_alert_toggle_title;
      TextView wishlistPriceAlertToggleTitle = ViewBindings.findChildViewById(rootView, id);
      if (wishlistPriceAlertToggleTitle == null) {
        break missingId;
      }

      // Reached only after all lookups succeed; the cast of rootView throws ClassCastException if
      // the layout's top element is not a ConstraintLayout, and no earlier check catches that.
      return new FragmentWishlistBinding((ConstraintLayout) rootView, appBarLayout,
          btnEmptyStartExploring, btnRetry, contentContainer, groupEmpty, groupError, groupLoading,
          groupLogin, guidelineOffCenterVertical, ivEmpty, ivError, binding_layoutLoginWall,
          pbLoading, recyclerView, swipeContainer, tvEmptyStateDescription, tvEmptyStateHeading,
          tvErrorDescription, tvErrorTitle, tvLoadingDescription, wishlistPriceAlertToggleContainer,
          wishlistPriceAlertToggleIcon, wishlistPriceAlertToggleInfo, wishlistPriceAlertToggleSwitch,
          wishlistPriceAlertToggleTitle);
    }
    // Turns the numeric ID left by the failed step into its resource name, in package:id/name
    // form, for the message.
    String missingId = rootView.getResources().getResourceName(id);
    // NullPointerException makes a missing view fail at bind time, rather than later at the first
    // use of a null field.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
