/*
 * Six static setters, each writing one dependency into the matching field of a
 * WarehouseMessagingService. None of them returns a value or checks its argument, so a null passed
 * in is stored as is. Each setter touches only its own field, so they can run in any order, and
 * calling one twice keeps the second reference.
 */
package nz.co.garvatia.wow.services;

import com.drateza.middleware.session.AppSession;

import nz.co.garvatia.wow.infrastructure.managers.SalesForceMarketingCloudManager;
import nz.co.garvatia.wow.managers.impl.UserManager;
import nz.co.garvatia.wow.repository.UserRepository;
import nz.co.garvatia.wow.rx.SchedulerProvider;
import nz.co.garvatia.wow.shared.LocalNotificationHelper;

public final class WarehouseMessagingService_MembersInjector {
  public static void injectSalesForceMarketingCloudManager(
      WarehouseMessagingService instance,
      SalesForceMarketingCloudManager salesForceMarketingCloudManager) {
    // Assigning directly from another class requires this field to be non-private and both classes
    // to share the services package.
    instance.salesForceMarketingCloudManager = salesForceMarketingCloudManager;
  }

  public static void injectUserManager(WarehouseMessagingService instance,
      UserManager userManager) {
    instance.userManager = userManager;
  }

  public static void injectUserRepository(WarehouseMessagingService instance,
      UserRepository userRepository) {
    instance.userRepository = userRepository;
  }

  public static void injectSchedulerProvider(WarehouseMessagingService instance,
      SchedulerProvider schedulerProvider) {
    instance.schedulerProvider = schedulerProvider;
  }

  public static void injectAppSession(WarehouseMessagingService instance, AppSession appSession) {
    instance.appSession = appSession;
  }

  public static void injectLocalNotificationHelper(WarehouseMessagingService instance,
      LocalNotificationHelper localNotificationHelper) {
    instance.localNotificationHelper = localNotificationHelper;
  }
}
