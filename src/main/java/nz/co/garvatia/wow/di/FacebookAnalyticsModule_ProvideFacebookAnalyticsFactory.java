/*
 * Provides the Facebook AppEventsLogger that FacebookAnalyticsModule builds from the Application.
 */
package nz.co.garvatia.wow.di;

import android.app.Application;

import com.facebook.appevents.AppEventsLogger;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class FacebookAnalyticsModule_ProvideFacebookAnalyticsFactory implements Provider<AppEventsLogger> {
  public static AppEventsLogger provideFacebookAnalytics(FacebookAnalyticsModule instance,
      Application app) {
    // The logger is returned only after the not-null check, and a null from the module throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideFacebookAnalytics(app));
  }
}
