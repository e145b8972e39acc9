/*
 * Creates the CartHelper from the ConfigManager through AppModule.provideCartHelper, with no other
 * inputs.
 */
package nz.co.garvatia.wow.di;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.ConfigManager;
import nz.co.garvatia.wow.utils.CartHelper;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class AppModule_ProvideCartHelperFactory implements Provider<CartHelper> {
  public static CartHelper provideCartHelper(AppModule instance,
      ConfigManager configManager) {
    // A null from the module method fails here with a NullPointerException instead of being
    // returned as a CartHelper.
    return Preconditions.checkNotNullFromProvides(instance.provideCartHelper(configManager));
  }
}
