/*
 * Produces a PermissionHandler from the Application context through
 * AppModule.providePermissionHandler.
 */
package nz.co.garvatia.wow.di;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.permissions.PermissionHandler;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class AppModule_ProvidePermissionHandlerFactory implements Provider<PermissionHandler> {
  // The method is static, so it can be called without an instance of this abstract class; the
  // module instance is passed in explicitly.
  public static PermissionHandler providePermissionHandler(AppModule instance,
      Application context) {
    return Preconditions.checkNotNullFromProvides(instance.providePermissionHandler(context));
  }
}
