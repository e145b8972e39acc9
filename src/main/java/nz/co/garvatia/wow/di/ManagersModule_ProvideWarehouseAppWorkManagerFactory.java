/*
 * Creates the WarehouseAppWorkManager from the Application, the ConfigManager, the AppSession and
 * SharedPreferences by passing them to ManagersModule.provideWarehouseAppWorkManager.
 */
package nz.co.garvatia.wow.di;

import android.app.Application;
import android.content.SharedPreferences;

import com.drateza.middleware.session.AppSession;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.ConfigManager;
import nz.co.garvatia.wow.managers.WarehouseAppWorkManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class ManagersModule_ProvideWarehouseAppWorkManagerFactory implements Provider<WarehouseAppWorkManager> {
  // All four dependencies are required arguments, so a ConfigManager and an AppSession must exist
  // before this manager can be built.
  public static WarehouseAppWorkManager provideWarehouseAppWorkManager(ManagersModule instance,
      Application context, ConfigManager configManager, AppSession appSession,
      SharedPreferences sharedPref) {
    // The arguments keep their order, and only the returned manager is null-checked.
    return Preconditions.checkNotNullFromProvides(instance.provideWarehouseAppWorkManager(context, configManager, appSession, sharedPref));
  }
}
