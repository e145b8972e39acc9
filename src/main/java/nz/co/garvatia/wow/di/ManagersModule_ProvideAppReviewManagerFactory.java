/*
 * Builds the app's AppReviewManager from the Play Core ReviewManager through
 * ManagersModule.provideAppReviewManager.
 */
package nz.co.garvatia.wow.di;

import com.google.android.play.core.review.ReviewManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

import nz.co.garvatia.wow.managers.AppReviewManager;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class ManagersModule_ProvideAppReviewManagerFactory implements Provider<AppReviewManager> {
  public static AppReviewManager provideAppReviewManager(ManagersModule instance,
      ReviewManager reviewManager) {
    // Only the returned manager is null-checked; the ReviewManager argument is passed through
    // untouched.
    return Preconditions.checkNotNullFromProvides(instance.provideAppReviewManager(reviewManager));
  }
}
