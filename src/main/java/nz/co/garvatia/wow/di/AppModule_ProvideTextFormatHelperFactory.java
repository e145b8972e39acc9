/*
 * Supplies the TextFormatHelper from AppModule.provideTextFormatHelper, which takes no
 * dependencies.
 */
package nz.co.garvatia.wow.di;

import com.drateza.coreui.utils.TextFormatHelper;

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
public abstract class AppModule_ProvideTextFormatHelperFactory implements Provider<TextFormatHelper> {
  public static TextFormatHelper provideTextFormatHelper(AppModule instance) {
    // The module's result is returned as it is once checkNotNullFromProvides confirms it is not
    // null.
    return Preconditions.checkNotNullFromProvides(instance.provideTextFormatHelper());
  }
}
