/*
 * Builds the AnalyticsHub by handing the login manager and the analytics instance to
 * AppModule.provideAnalyticsHub.
 */
package nz.co.garvatia.wow.di;

import com.drateza.analytics.Analytics;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub;
import nz.co.garvatia.wow.managers.LoginManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class AppModule_ProvideAnalyticsHubFactory implements Provider<AnalyticsHub> {
  public static AnalyticsHub provideAnalyticsHub(AppModule instance,
      LoginManager loginManager, Analytics analytics) {
    // checkNotNullFromProvides throws NullPointerException if the module method returns null, so
    // this method either returns a non-null hub or throws.
    return Preconditions.checkNotNullFromProvides(instance.provideAnalyticsHub(loginManager, analytics));
  }
}
