/*
 * Binds the store product location layout, whose only required child is an included app bar. bind
 * finds the include's root by id and passes it to AppBarStoreProductLocationBinding.bind. A
 * toolbar or Compose view missing inside the include therefore fails in that call. inflate builds
 * the tree detached, adds it to parent only when asked, then binds.
 */
package nz.co.garvatia.wow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import java.lang.NullPointerException;
import java.lang.String;

import nz.co.garvatia.wow.R;

/**
 * Typed references to the views in R.layout.activity_store_product_location; the included app bar
 * has its own binding.
 */
public final class ActivityStoreProductLocationBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final AppBarStoreProductLocationBinding appBarProductLocation;

  private ActivityStoreProductLocationBinding(@NonNull FrameLayout rootView,
      @NonNull AppBarStoreProductLocationBinding appBarProductLocation) {
    this.rootView = rootView;
    this.appBarProductLocation = appBarProductLocation;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityStoreProductLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityStoreProductLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_store_product_location, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityStoreProductLocationBinding bind(@NonNull View rootView) {
    // With one required view, the missing-id check is done inline rather than through a labelled
    // block.
    int id = R.id.app_bar_product_location;
    View appBarProductLocation = ViewBindings.findChildViewById(rootView, id);
    if (appBarProductLocation == null) {
      String missingId = rootView.getResources().getResourceName(id);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The cast requires the layout root to be a FrameLayout. Any other root throws
    // ClassCastException.
    return new ActivityStoreProductLocationBinding((FrameLayout) rootView,
        AppBarStoreProductLocationBinding.bind(appBarProductLocation));
  }
}
