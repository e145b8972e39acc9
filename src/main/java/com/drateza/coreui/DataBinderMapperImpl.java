/*
 * Turns the module's one data-bound layout into its binding class and back. getDataBinder maps a
 * layout resource id to a local index, checks the view's tag and builds the binding. getLayoutId
 * goes from tag back to layout id, and convertBrIdToString names the two known variable ids.
 * Unknown input gives null or 0.
 */
package com.drateza.coreui;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.drateza.coreui.databinding.LoyaltyItemCarouselNewOfferBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(1);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.loyalty_item_carousel_new_offer, 1);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // SparseIntArray returns 0 for a missing key, so a layout that is not in the table falls
    // through to the null return.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A null tag fails before the switch. A tag other than the expected one throws
      // IllegalArgumentException instead of returning null.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  1: {
          if ("layout/loyalty_item_carousel_new_offer_0".equals(tag)) {
            return new LoyaltyItemCarouselNewOfferBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for loyalty_item_carousel_new_offer is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // No layout of this module has a merge root.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // The only known tag gives the layout id; any other tag, null included, gives 0.
    return "layout/loyalty_item_carousel_new_offer_0".equals(tag) ? R.layout.loyalty_item_carousel_new_offer : 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    return localId == BR.offer ? "offer" : localId == BR._all ? "_all" : null;
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }
}
