/*
 * Provides the LogManager that ManagersModule.provideLogManager builds from the Application
 * context.
 */
package nz.co.garvatia.wow.di;

import android.app.Application;

import com.synovo.common.logging.LogManager;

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
public abstract class ManagersModule_ProvideLogManagerFactory implements Provider<LogManager> {
  public static LogManager provideLogManager(ManagersModule instance, Application context) {
    // The only check is on the result: a null LogManager from the module throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideLogManager(context));
  }
}
