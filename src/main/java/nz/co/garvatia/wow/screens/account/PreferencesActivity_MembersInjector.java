/*
 * Assigns the SharedPreferences dependency directly to PreferencesActivity's sharedPreference
 * field, which must therefore be non-private. The assignment does no null check and replaces any
 * earlier value.
 */
package nz.co.garvatia.wow.screens.account;

import android.content.SharedPreferences;

import dagger.internal.DaggerGenerated;
import dagger.internal.InjectedFieldSignature;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "cast"
})
public abstract class PreferencesActivity_MembersInjector {

  @InjectedFieldSignature("nz.co.garvatia.wow.screens.account.PreferencesActivity.sharedPreference")
  public static void injectSharedPreference(PreferencesActivity instance,
      SharedPreferences sharedPreference) {
    instance.sharedPreference = sharedPreference;
  }
}
