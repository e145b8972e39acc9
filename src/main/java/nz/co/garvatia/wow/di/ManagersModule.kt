/*
 * Binds the app's manager types to their implementations for the singleton component. Most
 * managers are @Singleton because they keep state in memory and SharedPreferences (cart, checkout,
 * login, config, addresses) that every screen must see alike. Some providers only re-expose an
 * existing object under another type, such as CartManager as CartInfoProvider and ConfigManager as
 * Config, so both types resolve to the same singleton. The logout provider is built from the login
 * and checkout managers and the repositories it works on, so those must be providable here or
 * elsewhere in the component.
 */
package nz.co.garvatia.wow.di

import android.app.Application
import android.content.SharedPreferences
import com.drateza.analytics.Analytics
import com.drateza.coreui.repositories.weldeVexAPI.WeldeVexApiRepository
import com.drateza.coreui.repositories.wishlist.WishlistRepository
import com.drateza.feature.addresses.data.CartInfoProvider
import com.drateza.feature.addresses.manager.TemporaryAddressManager
import com.drateza.middleware.networking.CoroutineContextProvider
import com.drateza.middleware.services.MiddlewareApi
import com.drateza.middleware.services.WarehouseTokenizeService
import com.drateza.middleware.session.AppSession
import com.google.android.play.core.review.ReviewManager
import com.google.android.play.core.review.ReviewManagerFactory
import com.synovo.common.logging.LogManager
import com.synovo.common.logging.LogManagerImpl
import com.synovo.common.rx.SchedulerProvider
import com.synovo.config.Config
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton
import nz.co.garvatia.wow.ConfigManager
import nz.co.garvatia.wow.infrastructure.managers.WeldeVexManager
import nz.co.garvatia.wow.infrastructure.store.StoreManager
import nz.co.garvatia.wow.managers.AppReviewManager
import nz.co.garvatia.wow.managers.CheckoutStateManager
import nz.co.garvatia.wow.managers.LoginManager
import nz.co.garvatia.wow.managers.LogoutManager
import nz.co.garvatia.wow.managers.WarehouseAppWorkManager
import nz.co.garvatia.wow.managers.impl.AppReviewManagerImpl
import nz.co.garvatia.wow.managers.impl.CheckoutStateManagerImpl
import nz.co.garvatia.wow.managers.impl.LoginManagerImpl
import nz.co.garvatia.wow.managers.impl.LogoutManagerImpl
import nz.co.garvatia.wow.managers.impl.UserManager
import nz.co.garvatia.wow.managers.impl.WarehouseAppWorkManagerImpl
import nz.co.garvatia.wow.repository.OrderHistoryRepositoryLegacy
import nz.co.garvatia.wow.repository.ReviewsRepository
import nz.co.garvatia.wow.shared.CartManager
import nz.co.garvatia.wow.utils.ResourceManager

@Module
@InstallIn(SingletonComponent::class)
class ManagersModule {

    /**
     * Unscoped: each injection wraps whatever ReviewManager the provider below returns.
     */
    @Provides
    fun provideAppReviewManager(reviewManager: ReviewManager): AppReviewManager = AppReviewManagerImpl(reviewManager)

    /**
     * Google Play's in-app review manager, created from the Application context with a new one per
     * injection.
     */
    @Provides
    fun provideGooglePlayReviewManager(app: Application): ReviewManager = ReviewManagerFactory.create(app)

    /**
     * Returns the CartManager itself. Code that asks for CartInfoProvider therefore reads the same
     * singleton cart as code that injects CartManager.
     */
    @Provides
    fun provideCartInfoProvider(cartManager: CartManager): CartInfoProvider = cartManager

    /**
     * A singleton, so the cart kept in memory and in shared preferences has one owner for the life
     * of the app.
     */
    @Provides
    @Singleton
    fun provideCartManager(sharedPref: SharedPreferences, appSession: AppSession): CartManager =
        CartManager(sharedPref, appSession)

    /**
     * The argument order differs from the parameter order: schedulers is the fifth constructor
     * argument. Any change here must follow CheckoutStateManagerImpl's constructor, not this
     * parameter list.
     */
    @Provides
    @Singleton
    fun provideCheckoutStateManager(
        sharedPreferences: SharedPreferences,
        schedulers: SchedulerProvider,
        tokenizationService: WarehouseTokenizeService,
        userManager: UserManager,
        storeManager: StoreManager,
        temporaryAddressManager: TemporaryAddressManager
    ): CheckoutStateManager = CheckoutStateManagerImpl(
        sharedPreferences,
        tokenizationService,
        userManager,
        storeManager,
        schedulers,
        temporaryAddressManager
    )

    /**
     * Config requests resolve to the singleton ConfigManager, so configuration read through either
     * type is the same.
     */
    @Provides
    fun provideConfig(configManager: ConfigManager): Config = configManager

    /**
     * The coroutine context provider goes first to ConfigManager, ahead of the API and
     * preferences, even though it is listed last here.
     */
    @Provides
    @Singleton
    fun provideConfigManager(
        middlewareApi: MiddlewareApi,
        sharedPref: SharedPreferences,
        coroutinesContextProvider: CoroutineContextProvider
    ): ConfigManager = ConfigManager(coroutinesContextProvider, middlewareApi, sharedPref)

    /**
     * One LogManager for the whole app, built on the Application context so it outlives any
     * screen.
     */
    @Provides
    @Singleton
    fun provideLogManager(context: Application): LogManager = LogManagerImpl(context)

    /**
     * A singleton so that the login state shared with UserManager and AppSession has a single
     * manager.
     */
    @Provides
    @Singleton
    fun provideLoginManager(
        sharedPreferences: SharedPreferences,
        userManager: UserManager,
        appSession: AppSession,
        warehouseAnalytics: Analytics
    ): LoginManager = LoginManagerImpl(sharedPreferences, userManager, appSession, warehouseAnalytics)

    /**
     * Hands back ResourceManager's own getInstance result instead of building one. Hilt adds no
     * scope of its own.
     */
    @Provides
    fun provideResourceManager(): ResourceManager = ResourceManager.getInstance()

    /**
     * A singleton, and the same instance is also injected into CheckoutStateManager, so both see
     * the same temporary address.
     */
    @Provides
    @Singleton
    fun provideTemporaryAddressManager(sharedPreferences: SharedPreferences): TemporaryAddressManager =
        TemporaryAddressManager(sharedPreferences)

    /**
     * Built with the singleton ConfigManager and AppSession, so background work it schedules reads
     * the same configuration and session as the UI.
     */
    @Provides
    @Singleton
    fun provideWarehouseAppWorkManager(
        context: Application,
        configManager: ConfigManager,
        appSession: AppSession,
        sharedPref: SharedPreferences
    ): WarehouseAppWorkManager = WarehouseAppWorkManagerImpl(context, configManager, appSession, sharedPref)

    /**
     * Shares the singleton CartManager and the app's preferences with the other managers.
     */
    @Provides
    @Singleton
    fun provideWeldeVexManager(
        cartManager: CartManager,
        preferences: SharedPreferences,
        weldeVexApiRepository: WeldeVexApiRepository
    ): WeldeVexManager = WeldeVexManager(cartManager, preferences, weldeVexApiRepository)

    /** Logging out clears the user's details and checkout state, then the caches. */
    @Provides
    @Singleton
    fun providesLogoutManager(
        loginManager: LoginManager,
        checkoutStateManager: CheckoutStateManager,
        orderHistoryRepository: OrderHistoryRepositoryLegacy,
        reviewsRepository: ReviewsRepository,
        wishlistRepository: WishlistRepository,
        contextProvider: CoroutineContextProvider,
        appSession: AppSession
    ): LogoutManager = LogoutManagerImpl(
        setOf(loginManager, checkoutStateManager),
        orderHistoryRepository,
        reviewsRepository,
        wishlistRepository,
        contextProvider,
        appSession
    )
}
