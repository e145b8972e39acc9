/*
 * Integer constants identifying string resources of the product listing screens; pass them to a
 * Context or Resources lookup to get the localized text instead of using the numbers directly.
 */
package com.synovo.productlisting;

public abstract class R$string {

  public static final int all = 2131951689;
  public static final int browse_deal_description_offer_ends = 2131951725;
  public static final int deal_item_offer_ends = 2131951899;
  public static final int explore_the_deal = 2131952039;
  public static final int explore_the_marketclub_deal = 2131952040;
  public static final int find_in_store = 2131952058;
  public static final int loading = 2131952121;
  public static final int more_store_message = 2131952278;
  public static final int sold_out = 2131952631;
  public static final int sort_by = 2131952634;
}
