/*
 * Static setter that assigns the supplied CartHelper to the given CartActivity's field.
 */
package nz.co.garvatia.wow.screens.cart;

import nz.co.garvatia.wow.utils.CartHelper;

public abstract class CartActivity_MembersInjector {
  public static void injectCartHelper(CartActivity instance, CartHelper cartHelper) {
    instance.cartHelper = cartHelper;
  }
}
