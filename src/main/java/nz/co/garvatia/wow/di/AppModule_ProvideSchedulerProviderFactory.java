/*
 * Fetches the SchedulerProvider from AppModule.provideSchedulerProvider, which needs no other
 * dependencies.
 */
package nz.co.garvatia.wow.di;

import com.synovo.common.rx.SchedulerProvider;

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
public abstract class AppModule_ProvideSchedulerProviderFactory implements Provider<SchedulerProvider> {
  public static SchedulerProvider provideSchedulerProvider(AppModule instance) {
    // Fails fast with NullPointerException when the module returns null instead of a scheduler
    // provider.
    return Preconditions.checkNotNullFromProvides(instance.provideSchedulerProvider());
  }
}
