/*
 * Entry point installed in the fragment component through which Hilt injects dependencies into
 * AccountUpdateDialog, by calling injectAccountUpdateDialog with the dialog instance.
 */
package nz.co.garvatia.wow.screens.account;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.FragmentComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = AccountUpdateDialog.class
)
@GeneratedEntryPoint
@InstallIn(FragmentComponent.class)
public interface AccountUpdateDialog_GeneratedInjector {
  void injectAccountUpdateDialog(AccountUpdateDialog accountUpdateDialog);
}
