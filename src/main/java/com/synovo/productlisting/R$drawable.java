/*
 * Integer constant identifying the list divider drawable resource.
 */
package com.synovo.productlisting;

public abstract class R$drawable {

  public static final int list_divider = 2131231286;
}
