package com.drateza.coreui.injection

import android.app.Application
import com.drateza.coreui.CoreUiConfiguration
import com.drateza.coreui.TwgCoreUiLib
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

/**
 * The core UI library, set up once with the app's CoreUiConfiguration (which the app binds).
 */
@Module
@InstallIn(SingletonComponent::class)
class CoreUiModule {
    @Provides
    fun provideCoreUiLib(application: Application, configuration: CoreUiConfiguration): TwgCoreUiLib =
        TwgCoreUiLib.init(application, configuration)
}
