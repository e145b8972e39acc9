/*
 * Builds the TwgCoreUiLib from the Application and a CoreUiConfiguration by calling
 * CoreUiModule.provideCoreUiLib.
 */
package com.drateza.coreui.injection;

import android.app.Application;

import com.drateza.coreui.CoreUiConfiguration;
import com.drateza.coreui.TwgCoreUiLib;

import dagger.internal.Preconditions;
import dagger.internal.Provider;

public abstract class CoreUiModule_ProvideCoreUiLibFactory implements Provider {
  public static TwgCoreUiLib provideCoreUiLib(CoreUiModule instance, Application application,
      CoreUiConfiguration configuration) {
    // The TwgCoreUiLib returned here is the type taken by the product-history and wishlist
    // repository methods, and a null result throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideCoreUiLib(application, configuration));
  }
}
