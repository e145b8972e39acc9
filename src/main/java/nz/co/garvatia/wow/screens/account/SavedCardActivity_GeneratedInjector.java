/*
 * Entry point installed in the activity component through which Hilt injects dependencies into
 * SavedCardActivity, by calling injectSavedCardActivity with the activity instance.
 */
package nz.co.garvatia.wow.screens.account;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SavedCardActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SavedCardActivity_GeneratedInjector {
  void injectSavedCardActivity(SavedCardActivity savedCardActivity);
}
