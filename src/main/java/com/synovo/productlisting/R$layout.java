/*
 * Integer constants naming the layout resources of the product listing screens, passed to
 * inflation calls such as the one in FragmentBrowseTheDealBinding.
 */
package com.synovo.productlisting;

public abstract class R$layout {

  /**
   * Inflated by FragmentBrowseTheDealBinding.inflate; its root must be a ConstraintLayout, because
   * bind casts the root view to that type and also uses it as the content container.
   */
  public static final int fragment_browse_the_deal = 2131558641;
  public static final int fragment_deals_list = 2131558645;
  public static final int fragment_filter_children = 2131558647;
  public static final int fragment_filter_parents = 2131558648;
  public static final int layout_sort_option = 2131558719;
  public static final int list_item_browse_deal_header = 2131558728;
  public static final int list_item_deal = 2131558731;
  public static final int list_item_deals_header = 2131558732;
  public static final int list_item_empty_row = 2131558733;
  public static final int list_item_loading_more = 2131558734;
  public static final int list_item_product_cell = 2131558736;
  public static final int list_item_product_set = 2131558738;
  public static final int row_filter_child = 2131558859;
  public static final int row_filter_color = 2131558860;
  public static final int row_filter_parent_master_detail = 2131558861;
  public static final int row_filter_slider = 2131558862;
  public static final int row_filter_switch = 2131558863;
  public static final int row_sort_option = 2131558901;
}
