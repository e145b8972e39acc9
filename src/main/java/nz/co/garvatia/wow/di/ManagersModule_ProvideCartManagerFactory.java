/*
 * Builds the CartManager from SharedPreferences and the AppSession through
 * ManagersModule.provideCartManager.
 */
package nz.co.garvatia.wow.di;

import android.content.SharedPreferences;

import com.drateza.middleware.session.AppSession;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.shared.CartManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class ManagersModule_ProvideCartManagerFactory implements Provider<CartManager> {
  // Both dependencies are forwarded unchanged to the module, and the returned CartManager is
  // null-checked before it is returned.
  public static CartManager provideCartManager(ManagersModule instance, SharedPreferences sharedPref,
      AppSession appSession) {
    return Preconditions.checkNotNullFromProvides(instance.provideCartManager(sharedPref, appSession));
  }
}
