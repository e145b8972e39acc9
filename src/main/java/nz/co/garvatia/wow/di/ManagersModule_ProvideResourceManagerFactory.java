/*
 * Returns the ResourceManager from ManagersModule.provideResourceManager, which takes no inputs.
 */
package nz.co.garvatia.wow.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.utils.ResourceManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class ManagersModule_ProvideResourceManagerFactory implements Provider<ResourceManager> {
  public static ResourceManager provideResourceManager(ManagersModule instance) {
    // The value goes through checkNotNullFromProvides, so a null from the module throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideResourceManager());
  }
}
