/*
 * Creates the SalesForceMarketingCloudManager from the Application context and the IntentProvider
 * through ManagersModule.provideSalesForceMarketingCloudManager.
 */
package nz.co.garvatia.wow.di;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.infrastructure.managers.SalesForceMarketingCloudManager;
import nz.co.garvatia.wow.shared.IntentProvider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class ManagersModule_ProvideSalesForceMarketingCloudManagerFactory implements Provider<SalesForceMarketingCloudManager> {
  // An IntentProvider, whose provider method needs the Application, the AnalyticsHub and
  // analytics, must be available before this can be called.
  public static SalesForceMarketingCloudManager provideSalesForceMarketingCloudManager(
      ManagersModule instance, Application context, IntentProvider intentProvider) {
    // A null manager from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideSalesForceMarketingCloudManager(context, intentProvider));
  }
}
