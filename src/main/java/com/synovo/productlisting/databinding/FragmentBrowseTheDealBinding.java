/*
 * Keeps typed references to the views of the fragment_browse_the_deal layout, so callers avoid
 * repeated ID lookups. Instances come only from bind, which both inflate overloads reach after
 * inflating the layout. bind resolves every required child by ID and uses the root
 * ConstraintLayout itself as the content container. If an ID cannot be found, it throws a
 * NullPointerException naming the first missing one. Every view field is final and set once in the
 * private constructor, so a binding keeps pointing at the tree it was bound to.
 */
package com.synovo.productlisting.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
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

/**
 * Final, with a private constructor, so the static inflate and bind methods are the only way to
 * get an instance.
 */
public final class FragmentBrowseTheDealBinding {
  /**
   * Same object as clContent: bind passes the root, cast to ConstraintLayout, for both arguments,
   * so getRoot and clContent return one view.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final MaterialButton btnRetry;

  @NonNull
  public final ConstraintLayout clContent;

  @NonNull
  public final LinearLayout filterButton;

  @NonNull
  public final ImageView filterButtonIcon;

  @NonNull
  public final TextView filterButtonLabel;

  /**
   * ConstraintLayout Group helpers: setting a Group's visibility applies it to every view the
   * group references, so the empty, error and loading states can each be switched as a unit.
   */
  @NonNull
  public final Group groupEmpty;

  @NonNull
  public final Group groupError;

  @NonNull
  public final Group groupLoading;

  /**
   * Positioning helper that draws nothing, yet bind still requires it to be present.
   */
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

  @NonNull
  public final LinearLayout sortButton;

  @NonNull
  public final ImageView sortButtonIcon;

  @NonNull
  public final TextView sortButtonLabel;

  @NonNull
  public final SwipeRefreshLayout swipeRefreshContainer;

  @NonNull
  public final LinearLayout titleToast;

  @NonNull
  public final RelativeLayout topToolbar;

  @NonNull
  public final TextView tvEmptyStateHeading;

  @NonNull
  public final TextView tvErrorDescription;

  @NonNull
  public final TextView tvErrorTitle;

  @NonNull
  public final TextView tvLoadingDescription;

  /**
   * Stores the references without checking them; the non-null guarantees in the annotations rest
   * entirely on bind checking each lookup first.
   */
  private FragmentBrowseTheDealBinding(@NonNull ConstraintLayout rootView,
      @NonNull MaterialButton btnRetry, @NonNull ConstraintLayout clContent,
      @NonNull LinearLayout filterButton, @NonNull ImageView filterButtonIcon,
      @NonNull TextView filterButtonLabel, @NonNull Group groupEmpty, @NonNull Group groupError,
      @NonNull Group groupLoading, @NonNull Guideline guidelineOffCenterVertical,
      @NonNull ImageView ivEmpty, @NonNull ImageView ivError, @NonNull ProgressBar pbLoading,
      @NonNull RecyclerView rvDealProducts, @NonNull LinearLayout sortButton,
      @NonNull ImageView sortButtonIcon, @NonNull TextView sortButtonLabel,
      @NonNull SwipeRefreshLayout swipeRefreshContainer, @NonNull LinearLayout titleToast,
      @NonNull RelativeLayout topToolbar, @NonNull TextView tvEmptyStateHeading,
      @NonNull TextView tvErrorDescription, @NonNull TextView tvErrorTitle,
      @NonNull TextView tvLoadingDescription) {
    this.rootView = rootView;
    this.btnRetry = btnRetry;
    this.clContent = clContent;
    this.filterButton = filterButton;
    this.filterButtonIcon = filterButtonIcon;
    this.filterButtonLabel = filterButtonLabel;
    this.groupEmpty = groupEmpty;
    this.groupError = groupError;
    this.groupLoading = groupLoading;
    this.guidelineOffCenterVertical = guidelineOffCenterVertical;
    this.ivEmpty = ivEmpty;
    this.ivError = ivError;
    this.pbLoading = pbLoading;
    this.rvDealProducts = rvDealProducts;
    this.sortButton = sortButton;
    this.sortButtonIcon = sortButtonIcon;
    this.sortButtonLabel = sortButtonLabel;
    this.swipeRefreshContainer = swipeRefreshContainer;
    this.titleToast = titleToast;
    this.topToolbar = topToolbar;
    this.tvEmptyStateHeading = tvEmptyStateHeading;
    this.tvErrorDescription = tvErrorDescription;
    this.tvErrorTitle = tvErrorTitle;
    this.tvLoadingDescription = tvLoadingDescription;
  }

  /**
   * The root view bind received, which is also the view to place into a hierarchy.
   */
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Form with no parent: inflate gets a null container, so the root's XML layout params have no
   * parent to apply to, and nothing is attached.
   */
  @NonNull
  public static FragmentBrowseTheDealBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentBrowseTheDealBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is always false here, so parent only supplies layout params and the call
    // returns the inflated root rather than parent; attaching, when asked for, is done by hand on
    // the next line.
    View root = inflater.inflate(R.layout.fragment_browse_the_deal, parent, false);
    // parent must be non-null whenever attachToParent is true, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Precondition: rootView must be a ConstraintLayout containing every required ID with the
   * expected view type. Otherwise the cast below throws a ClassCastException, or a failed lookup
   * leads to the NullPointerException at the end.
   */
  @NonNull
  public static FragmentBrowseTheDealBinding bind(@NonNull View rootView) {
    // Looks up each required child in turn; the first missing ID is reported.
    int id;
    // The labelled block lets any failed lookup jump straight to the error code after it while id
    // still holds the ID just tried; only a full pass reaches the return inside.
    missingId: {
      id = R.id.btn_retry;
      // findChildViewById returns null rather than throwing when no matching view is found, which
      // is why every result is null-checked before moving on.
      MaterialButton btnRetry = ViewBindings.findChildViewById(rootView, id);
      if (btnRetry == null) {
        break missingId;
      }

      // No lookup here: the root itself serves as the content container, and if it is not a
      // ConstraintLayout the cast fails at this step.
      ConstraintLayout clContent = (ConstraintLayout) rootView;

      id = R.id.filter_button;
      LinearLayout filterButton = ViewBindings.findChildViewById(rootView, id);
      if (filterButton == null) {
        break missingId;
      }

      id = R.id.filter_button_icon;
      ImageView filterButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonIcon == null) {
        break missingId;
      }

      id = R.id.filter_button_label;
      TextView filterButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (filterButtonLabel == null) {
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

      // Checks run in field order. For example, if only rv_deal_products is absent, the eleven
      // lookups before it succeed, break leaves id equal to R.id.rv_deal_products, and the
      // exception names that ID.
      id = R.id.rv_deal_products;
      RecyclerView rvDealProducts = ViewBindings.findChildViewById(rootView, id);
      if (rvDealProducts == null) {
        break missingId;
      }

      id = R.id.sort_button;
      LinearLayout sortButton = ViewBindings.findChildViewById(rootView, id);
      if (sortButton == null) {
        break missingId;
      }

      id = R.id.sort_button_icon;
      ImageView sortButtonIcon = ViewBindings.findChildViewById(rootView, id);
      if (sortButtonIcon == null) {
        break missingId;
      }

      id = R.id.sort_button_label;
      TextView sortButtonLabel = ViewBindings.findChildViewById(rootView, id);
      if (sortButtonLabel == null) {
        break missingId;
      }

      id = R.id.swipe_refresh_container;
      SwipeRefreshLayout swipeRefreshContainer = ViewBindings.findChildViewById(rootView, id);
      if (swipeRefreshContainer == null) {
        break missingId;
      }

      id = R.id.title_toast;
      LinearLayout titleToast = ViewBindings.findChildViewById(rootView, id);
      if (titleToast == null) {
        break missingId;
      }

      id = R.id.top_toolbar;
      RelativeLayout topToolbar = ViewBindings.findChildViewById(rootView, id);
      if (topToolbar == null) {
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

      // Reached only when all lookups succeeded; rootView is cast again here and also passed as
      // clContent.
      return new FragmentBrowseTheDealBinding((ConstraintLayout) rootView, btnRetry, clContent,
          filterButton, filterButtonIcon, filterButtonLabel, groupEmpty, groupError, groupLoading,
          guidelineOffCenterVertical, ivEmpty, ivError, pbLoading, rvDealProducts, sortButton,
          sortButtonIcon, sortButtonLabel, swipeRefreshContainer, titleToast, topToolbar,
          tvEmptyStateHeading, tvErrorDescription, tvErrorTitle, tvLoadingDescription);
    }
    // getResourceName turns the numeric id into a readable name of the form package:type/entry;
    // for example, it ends in id/tv_error_title when that view is the first one missing.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers that catch this exception get the missing view's resource name in the message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
