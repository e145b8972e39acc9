/*
 * Hilt module supplying app-wide dependencies in the singleton component. Providers marked
 * @Singleton share one instance for the app's lifetime, and the rest build a new object on each
 * injection. AppSession reads the private SharedPreferences file provided here. PriceMapper takes
 * that single AppSession, so all of them work over the same stored credentials.
 */
package nz.co.garvatia.wow.di

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.drateza.analytics.Analytics
import com.drateza.coreui.CoreUiConfiguration
import com.drateza.coreui.products.viewdata.PriceMapper
import com.drateza.coreui.utils.ImageUtils
import com.drateza.coreui.utils.TextFormatHelper
import com.drateza.middleware.manager.CredentialManager
import com.drateza.middleware.manager.TokenManager
import com.drateza.middleware.networking.BackendEndpoints
import com.drateza.middleware.services.WarehouseService
import com.drateza.middleware.services.WarehouseTokenizeService
import com.drateza.middleware.session.AppSession
import com.synovo.common.rx.AppSchedulerProvider
import com.synovo.common.rx.SchedulerProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.infrastructure.analytics.AnalyticsHub
import nz.co.garvatia.wow.managers.LoginManager
import nz.co.garvatia.wow.permissions.PermissionHandler
import nz.co.garvatia.wow.permissions.WarehousePermissionHandler
import nz.co.garvatia.wow.repository.CheckoutRepository
import nz.co.garvatia.wow.shared.IntentProvider
import nz.co.garvatia.wow.shared.WarehouseIntentProvider
import nz.co.garvatia.wow.utils.CartHelper

@Module
@InstallIn(SingletonComponent::class)
class AppModule {

    /**
     * MODE_PRIVATE limits the file to this app. Renaming SHARED_PREFERENCES_NAME would leave
     * earlier stored values behind in the old file.
     */
    @Provides
    @Singleton
    fun provideSharedPref(context: Application): SharedPreferences =
        context.getSharedPreferences(SHARED_PREFERENCES_NAME, Context.MODE_PRIVATE)

    /** The signed-in user's credentials and the session token, shared by every caller. */
    @Provides
    @Singleton
    fun provideAppSession(sharedPreferences: SharedPreferences): AppSession =
        AppSession(TokenManager(), CredentialManager(sharedPreferences))

    /**
     * Unscoped, so each injection gets a new PriceMapper, all over the one AppSession.
     */
    @Provides
    fun providePriceMapper(appSession: AppSession): PriceMapper = PriceMapper(appSession)

    /**
     * Hands the app's CheckoutRepository to anything requesting the checkout module's
     * CheckoutRepository type.
     */
    @Provides
    fun provideCheckoutRepository(checkoutRepository: CheckoutRepository): com.synovo.checkout.CheckoutRepository =
        checkoutRepository

    /** The address book of the signed-in user, kept between screens. */
    @Provides
    @Singleton
    fun provideAddressRepository(
        warehouseService: WarehouseService,
        warehouseTokenizeService: WarehouseTokenizeService
    ): com.drateza.feature.addresses.data.AddressRepository =
        com.drateza.feature.addresses.data.AddressRepository(warehouseService, warehouseTokenizeService)

    /**
     * One AnalyticsHub for the app, so every caller reports through the same LoginManager and
     * Analytics.
     */
    @Provides
    @Singleton
    fun provideAnalyticsHub(loginManager: LoginManager, analytics: Analytics): AnalyticsHub =
        AnalyticsHub(loginManager, analytics)

    @Provides
    fun provideCartHelper(configManager: ConfigManager): CartHelper = CartHelper(configManager)

    @Provides
    @Singleton
    fun provideCoreUiConfiguration(): CoreUiConfiguration =
        CoreUiConfiguration.CoreUiConfigurationBuilder().apply {
            apiConfiguration(apiUrl = BackendEndpoints.apiBaseUrl, apiKey = "")
            // Now-for-less is on for bands but off for the wish list, and both exclude order
            // history.
            bandConfiguration {
                nowForLessConfiguration {
                    nowForLessEnabled { true }
                    excludeOrderHistory { true }
                }
            }
            wishListConfiguration {
                wishListNowForLessEnabled { false }
                excludeOrderHistory { true }
            }
        }.build()

    /**
     * ImageUtils is used as a value of its own type, so every injection receives that same object.
     */
    @Provides
    fun provideImageUtils(): ImageUtils = ImageUtils

    /**
     * WarehouseIntentProvider gets the Application context, not an activity, and a new instance
     * per injection.
     */
    @Provides
    fun provideIntentProvider(context: Application, analyticsHub: AnalyticsHub, analytics: Analytics): IntentProvider =
        WarehouseIntentProvider(context, analyticsHub, analytics)

    @Provides
    fun providePermissionHandler(context: Application): PermissionHandler = WarehousePermissionHandler(context)

    /**
     * A new AppSchedulerProvider is built on each injection.
     */
    @Provides
    fun provideSchedulerProvider(): SchedulerProvider = AppSchedulerProvider()

    @Provides
    fun provideTextFormatHelper(): TextFormatHelper = TextFormatHelper.getInstance()

    private companion object {
        const val SHARED_PREFERENCES_NAME = "WarehouseAppPreferences"
    }
}
