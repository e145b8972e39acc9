/*
 * Hands a given SalesForceDMPManager to a LoginActivity by assigning its field directly, with no
 * checks or creation here.
 */
package nz.co.garvatia.wow.screens.login;

import nz.co.garvatia.wow.infrastructure.managers.SalesForceDMPManager;

public final class LoginActivity_MembersInjector {

  public static void injectSalesForceDMPManager(LoginActivity instance,
      SalesForceDMPManager salesForceDMPManager) {
    instance.salesForceDMPManager = salesForceDMPManager;
  }
}
