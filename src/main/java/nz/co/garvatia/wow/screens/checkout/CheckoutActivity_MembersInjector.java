/*
 * Sets a CheckoutActivity's cartHelper field directly to the supplied CartHelper, without checking
 * either argument.
 */
package nz.co.garvatia.wow.screens.checkout;

import nz.co.garvatia.wow.utils.CartHelper;

public abstract class CheckoutActivity_MembersInjector {
  public static void injectCartHelper(CheckoutActivity instance, CartHelper cartHelper) {
    instance.cartHelper = cartHelper;
  }
}
