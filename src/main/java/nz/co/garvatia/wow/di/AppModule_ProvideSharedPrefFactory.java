/*
 * Returns the SharedPreferences that AppModule.provideSharedPref derives from the Application
 * context.
 */
package nz.co.garvatia.wow.di;

import android.app.Application;
import android.content.SharedPreferences;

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
public abstract class AppModule_ProvideSharedPrefFactory implements Provider<SharedPreferences> {
  public static SharedPreferences provideSharedPref(AppModule instance, Application context) {
    // The context is the only input, and a null return from the module becomes a
    // NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideSharedPref(context));
  }
}
