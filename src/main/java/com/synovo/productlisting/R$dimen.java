/*
 * Integer constants identifying dimension resources, such as list image sizes; resolve them to
 * pixels through Resources.
 */
package com.synovo.productlisting;

public abstract class R$dimen {

  public static final int filter_color_border_radius = 2131165437;
  public static final int products_list_image_height = 2131166206;
  public static final int products_list_image_width = 2131166207;
}
