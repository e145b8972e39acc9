/*
 * Registers AccountUpdateViewModel's fully qualified class name as a key in the view model
 * component's string-keyed map; the boolean true only records that the key is present.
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
public abstract class AccountUpdateViewModel_HiltModules$KeyModule {
  @Provides
  @IntoMap
  @StringKey("nz.co.garvatia.wow.screens.account.AccountUpdateViewModel")
  public static boolean provide() {
    return true;
  }
}
