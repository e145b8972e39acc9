/*
 * Integer constants identifying colour resources; they are IDs, so resolve them through Resources
 * or ContextCompat before use.
 */
package com.synovo.productlisting;

public abstract class R$color {

  public static final int black_transparent_80 = 2131099687;
  public static final int divider_line_color = 2131099791;
  public static final int lick_grey_dark = 2131099845;
  public static final int lick_red = 2131099852;
  public static final int white = 2131100660;
}
