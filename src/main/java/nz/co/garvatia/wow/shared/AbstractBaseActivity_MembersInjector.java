/*
 * Fills nineteen fields of an AbstractBaseActivity with the services it uses, one static method
 * per field. The fields range from user, login and logout managers through config, scheduling,
 * logging, shared preferences, navigation, cart, analytics, pricing and browsing to Facebook
 * app-event logging. Each method only copies its argument into the matching field, without checks,
 * so the calls can come in any order and a second call overwrites the first. The fields are
 * assigned from another class, so they cannot be private in AbstractBaseActivity, and making one
 * private or renaming it breaks this class.
 */
package nz.co.garvatia.wow.shared;

import android.content.SharedPreferences;

import com.facebook.appevents.AppEventsLogger;
import com.drateza.analytics.Analytics;
import com.drateza.coreui.analytics.ProductListTracker;
import com.drateza.coreui.products.viewdata.PriceMapper;
import com.drateza.coreui.repositories.BrowseRepository;
import com.drateza.middleware.session.AppSession;
import com.synovo.common.logging.LogManager;
import com.synovo.common.rx.SchedulerProvider;

import nz.co.garvatia.wow.ConfigManager;
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub;
import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager;
import nz.co.garvatia.wow.infrastructure.managers.SalesForceMarketingCloudManager;
import nz.co.garvatia.wow.managers.LoginManager;
import nz.co.garvatia.wow.managers.LogoutManager;
import nz.co.garvatia.wow.managers.impl.UserManager;
import nz.co.garvatia.wow.utils.ResourceManager;

public abstract class AbstractBaseActivity_MembersInjector {
  public static void injectUserManager(AbstractBaseActivity instance, UserManager userManager) {
    instance.userManager = userManager;
  }

  public static void injectConfigManager(AbstractBaseActivity instance,
      ConfigManager configManager) {
    instance.configManager = configManager;
  }

  /**
   * SchedulerProvider is taken from the synovo common rx package, and which schedulers it returns
   * is set outside this class.
   */
  public static void injectSchedulerProvider(AbstractBaseActivity instance,
      SchedulerProvider schedulerProvider) {
    instance.schedulerProvider = schedulerProvider;
  }

  public static void injectResourceManager(AbstractBaseActivity instance,
      ResourceManager resourceManager) {
    instance.resourceManager = resourceManager;
  }

  /**
   * SalesForceMarketingCloudManager and WeldeVexManager both come from the infrastructure managers
   * package, unlike LoginManager and LogoutManager below.
   */
  public static void injectSalesForceMarketingCloudManager(AbstractBaseActivity instance,
      SalesForceMarketingCloudManager salesForceMarketingCloudManager) {
    instance.salesForceMarketingCloudManager = salesForceMarketingCloudManager;
  }

  public static void injectWeldeVexManager(AbstractBaseActivity instance,
      WeldeVexManager weldeVexManager) {
    instance.weldeVexManager = weldeVexManager;
  }

  public static void injectLoginManager(AbstractBaseActivity instance, LoginManager loginManager) {
    instance.loginManager = loginManager;
  }

  public static void injectLogoutManager(AbstractBaseActivity instance,
      LogoutManager logoutManager) {
    instance.logoutManager = logoutManager;
  }

  public static void injectLogManager(AbstractBaseActivity instance, LogManager logManager) {
    instance.logManager = logManager;
  }

  /**
   * SharedPreferences is the Android platform type, and the caller decides which preferences file
   * is passed in, not this method.
   */
  public static void injectSharedPreferences(AbstractBaseActivity instance,
      SharedPreferences sharedPreferences) {
    instance.sharedPreferences = sharedPreferences;
  }

  /**
   * AppNavigator needs no import because it sits in this same shared package, as does CartManager
   * below.
   */
  public static void injectAppNavigator(AbstractBaseActivity instance, AppNavigator appNavigator) {
    instance.appNavigator = appNavigator;
  }

  public static void injectCartManager(AbstractBaseActivity instance, CartManager cartManager) {
    instance.cartManager = cartManager;
  }

  public static void injectAnalytics(AbstractBaseActivity instance, Analytics analytics) {
    instance.analytics = analytics;
  }

  public static void injectProductListTracker(AbstractBaseActivity instance,
      ProductListTracker productListTracker) {
    instance.productListTracker = productListTracker;
  }

  public static void injectAppSession(AbstractBaseActivity instance, AppSession appSession) {
    instance.appSession = appSession;
  }

  public static void injectPriceMapper(AbstractBaseActivity instance, PriceMapper priceMapper) {
    instance.priceMapper = priceMapper;
  }

  public static void injectAnalyticsHub(AbstractBaseActivity instance, AnalyticsHub analyticsHub) {
    instance.analyticsHub = analyticsHub;
  }

  public static void injectBrowseRepository(AbstractBaseActivity instance,
      BrowseRepository browseRepository) {
    instance.browseRepository = browseRepository;
  }

  /**
   * The field is named facebookTracker, but it holds a Facebook SDK AppEventsLogger, so the
   * parameter type, not the name, sets what can be passed.
   */
  public static void injectFacebookTracker(AbstractBaseActivity instance,
      AppEventsLogger facebookTracker) {
    instance.facebookTracker = facebookTracker;
  }
}
