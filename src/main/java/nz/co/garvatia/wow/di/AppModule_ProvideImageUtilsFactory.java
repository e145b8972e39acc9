/*
 * Supplies ImageUtils by calling the parameterless AppModule.provideImageUtils on the given module
 * instance.
 */
package nz.co.garvatia.wow.di;

import com.drateza.coreui.utils.ImageUtils;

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
public abstract class AppModule_ProvideImageUtilsFactory implements Provider<ImageUtils> {
  public static ImageUtils provideImageUtils(AppModule instance) {
    // Null from the module is rejected with NullPointerException, so the caller gets either a
    // non-null instance or an exception.
    return Preconditions.checkNotNullFromProvides(instance.provideImageUtils());
  }
}
