/*
 * Wraps the fragment_admin layout in typed view references. inflate turns the layout into a
 * FrameLayout tree and hands its root to bind, which looks up the app bar, log button, option list
 * and toolbar by id and builds the holder. bind also works alone on a tree inflated elsewhere.
 * Every public field is assigned once in the private constructor from checked lookups, so a built
 * binding never holds a null view.
 */
package com.drateza.coreui.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.button.MaterialButton;
import com.drateza.coreui.R;

public final class FragmentAdminBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarLayout appBarLayout;

  @NonNull
  public final MaterialButton btnViewLogs;

  /**
   * This is the same object as rootView, because the root FrameLayout doubles as this container.
   */
  @NonNull
  public final FrameLayout container;

  @NonNull
  public final RecyclerView recyclerAdminOptions;

  @NonNull
  public final Toolbar toolbar;

  private FragmentAdminBinding(@NonNull FrameLayout rootView, @NonNull AppBarLayout appBarLayout,
      @NonNull MaterialButton btnViewLogs, @NonNull FrameLayout container,
      @NonNull RecyclerView recyclerAdminOptions, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.appBarLayout = appBarLayout;
    this.btnViewLogs = btnViewLogs;
    this.container = container;
    this.recyclerAdminOptions = recyclerAdminOptions;
    this.toolbar = toolbar;
  }

  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates with no parent, so the root is left unattached and gets no layout params from a
   * container.
   */
  @NonNull
  public static FragmentAdminBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * The layout is always inflated with attach set to false and then added by hand, so bind
   * receives the layout's own root rather than the parent. Passing parent still lets the inflater
   * build layout params for the root. When attachToParent is true, parent must be non-null,
   * because addView is called on it directly.
   */
  @NonNull
  public static FragmentAdminBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_admin, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentAdminBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // On the first id that cannot be found, control breaks out here with id naming that view, and
    // the code after the block turns it into the exception message.
    missingId: {
      id = R.id.app_bar_layout;
      AppBarLayout appBarLayout = ViewBindings.findChildViewById(rootView, id);
      if (appBarLayout == null) {
        break missingId;
      }

      id = R.id.btn_view_logs;
      MaterialButton btnViewLogs = ViewBindings.findChildViewById(rootView, id);
      if (btnViewLogs == null) {
        break missingId;
      }

      // The root is cast here rather than looked up. A root that is not a FrameLayout fails with
      // ClassCastException at this point, after the first two lookups succeed.
      FrameLayout container = (FrameLayout) rootView;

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

      return new FragmentAdminBinding((FrameLayout) rootView, appBarLayout, btnViewLogs, container,
          recyclerAdminOptions, toolbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
