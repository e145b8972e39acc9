/*
 * Creates the Play Core ReviewManager from the Application through
 * ManagersModule.provideGooglePlayReviewManager; the AppReviewManager provider takes a
 * ReviewManager as its input.
 */
package nz.co.garvatia.wow.di;

import android.app.Application;

import com.google.android.play.core.review.ReviewManager;

import dagger.internal.DaggerGenerated;
import dagger.internal.Preconditions;
import dagger.internal.Provider;

@DaggerGenerated
@SuppressWarnings({
    "unchecked",
    "rawtypes",
    "KotlinInternal",
    "KotlinInternalInJava",
    "ProtectedMemberInFinalClass"
})
public abstract class ManagersModule_ProvideGooglePlayReviewManagerFactory implements Provider<ReviewManager> {
  public static ReviewManager provideGooglePlayReviewManager(ManagersModule instance,
      Application app) {
    // Throws NullPointerException if the module returns no ReviewManager.
    return Preconditions.checkNotNullFromProvides(instance.provideGooglePlayReviewManager(app));
  }
}
