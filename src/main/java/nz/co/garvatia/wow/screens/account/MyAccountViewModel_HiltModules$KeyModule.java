/*
 * Registers MyAccountViewModel's fully qualified class name as a key in the view model component's
 * string-keyed map; the true value only marks the key as present.
 */
package nz.co.garvatia.wow.screens.account;

import dagger.Module;
import dagger.Provides;
import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ViewModelComponent;
import dagger.multibindings.IntoMap;
import dagger.multibindings.StringKey;

@Module
@InstallIn(ViewModelComponent.class)
public abstract class MyAccountViewModel_HiltModules$KeyModule {
  @Provides
  @IntoMap
  @StringKey("nz.co.garvatia.wow.screens.account.MyAccountViewModel")
  public static boolean provide() {
    return true;
  }
}
