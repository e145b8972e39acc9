package com.drateza.coreui;

/**
 * The data-binding variable ids of this module's layouts (0 is every property).
 */
public class BR {
  public static final int _all = 0;

  public static final int offer = 1;
}
