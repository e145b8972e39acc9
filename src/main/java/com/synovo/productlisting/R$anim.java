/*
 * Integer constants identifying the fade-in and fade-out animation resources.
 */
package com.synovo.productlisting;

public abstract class R$anim {

  public static final int fade_in = 2130772028;
  public static final int fade_out = 2130772029;
}
