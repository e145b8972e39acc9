/*
 * Entry point installed in the activity component through which Hilt injects dependencies into
 * SignInPromptActivity, by calling injectSignInPromptActivity with the activity instance.
 */
package nz.co.garvatia.wow.screens;

import dagger.hilt.InstallIn;
import dagger.hilt.android.components.ActivityComponent;
import dagger.hilt.codegen.OriginatingElement;
import dagger.hilt.internal.GeneratedEntryPoint;

@OriginatingElement(
    topLevelClass = SignInPromptActivity.class
)
@GeneratedEntryPoint
@InstallIn(ActivityComponent.class)
public interface SignInPromptActivity_GeneratedInjector {
  void injectSignInPromptActivity(SignInPromptActivity signInPromptActivity);
}
