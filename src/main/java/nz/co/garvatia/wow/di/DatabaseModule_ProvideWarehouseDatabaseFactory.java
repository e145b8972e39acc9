/*
 * Creates the WarehouseDatabase from the Application context through
 * DatabaseModule.provideWarehouseDatabase; the three DAO providers in this package take this
 * database as their input.
 */
package nz.co.garvatia.wow.di;

import android.app.Application;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.db.WarehouseDatabase;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class DatabaseModule_ProvideWarehouseDatabaseFactory implements Provider<WarehouseDatabase> {
  public static WarehouseDatabase provideWarehouseDatabase(DatabaseModule instance,
      Application context) {
    // A null database from the module throws NullPointerException here.
    return Preconditions.checkNotNullFromProvides(instance.provideWarehouseDatabase(context));
  }
}
