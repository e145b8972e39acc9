/*
 * Supplies the Config by deriving it from the ConfigManager through ManagersModule.provideConfig.
 */
package nz.co.garvatia.wow.di;

import com.synovo.config.Config;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.ConfigManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class ManagersModule_ProvideConfigFactory implements Provider<Config> {
  public static Config provideConfig(ManagersModule instance, ConfigManager configManager) {
    // If the module returns null, the check throws NullPointerException, so no null Config is
    // returned.
    return Preconditions.checkNotNullFromProvides(instance.provideConfig(configManager));
  }
}
