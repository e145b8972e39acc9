/*
 * Builds the LoginManager from SharedPreferences, the UserManager, the AppSession and the
 * analytics instance through ManagersModule.provideLoginManager.
 */
package nz.co.garvatia.wow.di;

import android.content.SharedPreferences;

import com.drateza.analytics.Analytics;
import com.drateza.middleware.session.AppSession;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.managers.LoginManager;
import nz.co.garvatia.wow.managers.impl.UserManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class ManagersModule_ProvideLoginManagerFactory implements Provider<LoginManager> {
  // A LoginManager is an input to the AnalyticsHub and LogoutManager provider methods in this
  // package.
  public static LoginManager provideLoginManager(ManagersModule instance,
      SharedPreferences sharedPreferences, UserManager userManager, AppSession appSession,
      Analytics warehouseAnalytics) {
    // A null result raises NullPointerException before the manager is returned.
    return Preconditions.checkNotNullFromProvides(instance.provideLoginManager(sharedPreferences, userManager, appSession, warehouseAnalytics));
  }
}
