/*
 * Builds the analytics binding by passing the manager into the module's provider method. The check
 * on its result turns a null return into an exception at injection time, so consumers never
 * receive null.
 */
package nz.co.garvatia.wow.di;

import com.drateza.analytics.dy.WeldeVexAnalytics;

import dagger.internal.Preconditions;

import javax.inject.Provider;

import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager;

/**
 * Dagger factory for the analytics binding, backed by the given WeldeVexManager.
 */
public abstract class ManagersModule_ProvideWeldeVexAnalyticsFactory implements Provider<WeldeVexAnalytics> {
  public static WeldeVexAnalytics provideWeldeVexAnalytics(ManagersModule module,
      WeldeVexManager weldeVexManager) {
    // The module decides how the manager becomes the analytics interface; this factory only
    // forwards both arguments and validates the result.
    return Preconditions.checkNotNullFromProvides(module.provideWeldeVexAnalytics(weldeVexManager));
  }
}
