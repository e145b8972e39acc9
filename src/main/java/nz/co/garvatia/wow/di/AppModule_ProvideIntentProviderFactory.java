/*
 * Builds the IntentProvider from the Application, the AnalyticsHub and the analytics instance by
 * forwarding all three, in that order, to AppModule.provideIntentProvider.
 */
package nz.co.garvatia.wow.di;

import android.app.Application;

import com.drateza.analytics.Analytics;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub;
import nz.co.garvatia.wow.shared.IntentProvider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class AppModule_ProvideIntentProviderFactory implements Provider<IntentProvider> {
  public static IntentProvider provideIntentProvider(AppModule instance, Application context,
      AnalyticsHub analyticsHub, Analytics analytics) {
    // The three arguments pass through unchanged; only the result is checked, and a null result
    // throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideIntentProvider(context, analyticsHub, analytics));
  }
}
