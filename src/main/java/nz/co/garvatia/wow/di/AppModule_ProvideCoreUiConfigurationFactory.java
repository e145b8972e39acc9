/*
 * Obtains the CoreUiConfiguration from AppModule.provideCoreUiConfiguration, which takes no
 * dependencies.
 */
package nz.co.garvatia.wow.di;

import com.drateza.coreui.CoreUiConfiguration;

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
public abstract class AppModule_ProvideCoreUiConfigurationFactory implements Provider<CoreUiConfiguration> {
  public static CoreUiConfiguration provideCoreUiConfiguration(AppModule instance) {
    // The returned configuration is checked for null, and a null result throws
    // NullPointerException at this point.
    return Preconditions.checkNotNullFromProvides(instance.provideCoreUiConfiguration());
  }
}
