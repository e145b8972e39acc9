/*
 * Binds the app bar layout holding a toolbar and a ComposeView. It is built standalone through
 * inflate, or from an included layout when ActivityStoreProductLocationBinding calls bind with the
 * include's root. bind looks up the ComposeView first and then the toolbar. It returns a binding
 * only if both exist, and otherwise throws a NullPointerException naming the first id missing.
 */
package nz.co.garvatia.wow.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.compose.ui.platform.ComposeView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import java.lang.NullPointerException;
import java.lang.String;

import nz.co.garvatia.wow.R;

/**
 * Typed references to the views in R.layout.app_bar_store_product_location: the toolbar and the
 * Compose host of the product's place in store.
 */
public final class AppBarStoreProductLocationBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ComposeView productLocationDetail;

  @NonNull
  public final Toolbar toolbar;

  private AppBarStoreProductLocationBinding(@NonNull LinearLayout rootView,
      @NonNull ComposeView productLocationDetail, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.productLocationDetail = productLocationDetail;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AppBarStoreProductLocationBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AppBarStoreProductLocationBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.app_bar_store_product_location, parent, false);
    // A true attachToParent needs a non-null parent, or addView throws.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AppBarStoreProductLocationBinding bind(@NonNull View rootView) {
    int id;
    // Each step sets id before its lookup, so a break leaves id naming the view that was not
    // found.
    missingId: {
      id = R.id.product_location_detail;
      ComposeView productLocationDetail = ViewBindings.findChildViewById(rootView, id);
      if (productLocationDetail == null) {
        break missingId;
      }

      // The lookup searches only below this root, so it finds this bar's toolbar even if
      // R.id.toolbar is used elsewhere in the window.
      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout, or ClassCastException is thrown.
      return new AppBarStoreProductLocationBinding((LinearLayout) rootView, productLocationDetail,
          toolbar);
    }
    // The message carries the full resource name of the missing id, e.g.
    // "nz.co.garvatia.wow:id/toolbar".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
