/*
 * Integer constants identifying views declared in this package's layouts, for ID lookups and view
 * bindings. Each name holds one fixed value that must not be hard-coded elsewhere.
 * FragmentBrowseTheDealBinding reads several of these names through R.id and throws while binding
 * if its layout lacks any one of them.
 */
package com.synovo.productlisting;

public abstract class R$id {

  public static final int arrow_icon = 2131361929;
  public static final int badge_club_price = 2131361948;
  public static final int badge_text = 2131361953;
  public static final int bottom_seperator = 2131361991;
  public static final int btn_empty_retry = 2131362028;
  public static final int btn_filter_apply = 2131362033;
  public static final int btn_filter_clear = 2131362034;
  /**
   * btn_retry is the first ID FragmentBrowseTheDealBinding.bind looks up, so a layout without it
   * is reported before any other missing view.
   */
  public static final int btn_retry = 2131362049;
  public static final int cb_filter_child = 2131362092;
  public static final int clear_filter_button = 2131362162;
  /**
   * filter_button, filter_button_icon and filter_button_label are required by the deal binding;
   * sort_button and its icon and label further down are required the same way, so renaming any of
   * them means changing the layout and the binding together.
   */
  public static final int filter_button = 2131362410;
  public static final int filter_button_icon = 2131362411;
  public static final int filter_button_label = 2131362412;
  public static final int filter_child_container = 2131362413;
  public static final int filter_selection_container = 2131362416;
  /**
   * group_empty, group_error and group_loading become ConstraintLayout Group fields in the deal
   * binding, so changing a group's visibility shows or hides every view it references.
   */
  public static final int group_empty = 2131362465;
  public static final int group_error = 2131362466;
  public static final int group_loading = 2131362468;
  /**
   * The deal binding types this view as a Guideline, so in that layout the ID must sit on a
   * Guideline or the typed assignment fails with a cast error.
   */
  public static final int guideline_off_center_vertical = 2131362482;
  public static final int iv_back = 2131362542;
  public static final int iv_color_pallet = 2131362552;
  public static final int iv_deal = 2131362554;
  public static final int iv_empty = 2131362556;
  public static final int iv_error = 2131362557;
  public static final int iv_product = 2131362573;
  public static final int iv_promotion_badge = 2131362574;
  public static final int pb_loading = 2131362810;
  public static final int product_badge = 2131362844;
  public static final int progress_bar_filter = 2131362865;
  public static final int radio_sort_option = 2131362878;
  /**
   * rv_deal_products is the RecyclerView the deal binding requires; a layout that uses a different
   * ID for its list fails in bind.
   */
  public static final int rv_deal_products = 2131362935;
  public static final int rv_deals = 2131362936;
  public static final int rv_filter_children = 2131362940;
  public static final int rv_filter_parents = 2131362941;
  public static final int rv_sorting = 2131362947;
  public static final int seekbar = 2131363040;
  public static final int sort_button = 2131363074;
  public static final int sort_button_icon = 2131363075;
  public static final int sort_button_label = 2131363076;
  public static final int sort_selection_container = 2131363080;
  public static final int status_image_overlay_badge = 2131363108;
  /**
   * Required by the deal binding as a SwipeRefreshLayout, with the same matching-type rule as the
   * other typed lookups.
   */
  public static final int swipe_refresh_container = 2131363138;
  public static final int switch_btn = 2131363139;
  public static final int title_toast = 2131363206;
  public static final int top_toolbar = 2131363213;
  public static final int tv_back = 2131363229;
  public static final int tv_deal_additional_message = 2131363241;
  public static final int tv_deal_description = 2131363242;
  public static final int tv_deal_end_date = 2131363243;
  public static final int tv_deal_legal = 2131363244;
  public static final int tv_empty_state_description = 2131363254;
  public static final int tv_empty_state_heading = 2131363255;
  public static final int tv_error_description = 2131363258;
  public static final int tv_error_title = 2131363260;
  public static final int tv_filter_child_count = 2131363266;
  public static final int tv_filter_child_label = 2131363267;
  public static final int tv_filter_label = 2131363268;
  public static final int tv_filter_selected_values = 2131363269;
  public static final int tv_filter_values = 2131363270;
  public static final int tv_loading_description = 2131363282;
  public static final int tv_offer_ends = 2131363300;
  public static final int tv_product_availability = 2131363312;
  public static final int tv_product_name = 2131363316;
  public static final int tv_product_price = 2131363318;
  public static final int tv_product_savings = 2131363320;
  public static final int tv_sort_label = 2131363352;
  public static final int tv_title = 2131363367;
  public static final int vendor_name = 2131363393;
  public static final int wishlist_heart_icon = 2131363438;
}
