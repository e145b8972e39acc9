/*
 * Builds the OkHttp clients and Retrofit service interfaces the app injects. Four named client
 * recipes differ in which interceptors they add and in what order: the WarehouseApp client backs
 * WarehouseService, BrowseDealApi, DealsApi and MiddlewareApi; the Tokenize client backs
 * WarehouseTokenizeService; the WeldeVexApiRequest client backs WeldeVexApiService; DYSyncService
 * is the fourth. AppConfigService builds its own client inline, and ExternalServices gets no
 * client at all. No provider is scoped, so Dagger calls it again for each injection, building a
 * new client and Retrofit instance every time.
 */
package nz.co.garvatia.wow.di

import com.drateza.middleware.moshi.MoshiHelper
import com.drateza.middleware.networking.BackendEndpoints
import com.drateza.middleware.services.BrowseDealApi
import com.drateza.middleware.services.DealsApi
import com.drateza.middleware.services.WeldeVexApiService
import com.drateza.middleware.services.MiddlewareApi
import com.drateza.middleware.services.WarehouseService
import com.drateza.middleware.services.WarehouseTokenizeService
import com.synovo.common.logging.LogManager
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import java.util.concurrent.TimeUnit
import javax.inject.Named
import nz.co.garvatia.wow.networking.AppConfigService
import nz.co.garvatia.wow.networking.CommonHeaderInterceptor
import nz.co.garvatia.wow.networking.WeldeVexApiHeaderInterceptor
import nz.co.garvatia.wow.networking.ExternalServices
import nz.co.garvatia.wow.networking.NetworkConnectionInterceptor
import nz.co.garvatia.wow.networking.TokenInterceptor
import nz.co.garvatia.wow.networking.TwgHttpLoggingInterceptor
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.moshi.MoshiConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

@Module
@InstallIn(SingletonComponent::class)
class NetworkingModules {

    /**
     * One logger is shared by every injected client; level NONE makes it log nothing, so raising
     * the level here turns on logging for all of them at once.
     */
    @Provides
    fun providesLoggingInterceptor(): HttpLoggingInterceptor {
        return HttpLoggingInterceptor().apply { level = HttpLoggingInterceptor.Level.NONE }
    }

    @Named("DYSyncService")
    @Provides
    fun provideInterceptorOkHttpClient(
        httpLoggingInterceptor: HttpLoggingInterceptor,
        commonHeaderInterceptor: CommonHeaderInterceptor
    ): OkHttpClient {
        // OkHttp runs application interceptors in the order they are added, so
        // commonHeaderInterceptor handles the request before the logger and sees the response
        // after it. Reads wait up to 20 s for data, and connecting gives up after 5 s.
        val httpClient = OkHttpClient().newBuilder().apply {
            readTimeout(20, TimeUnit.SECONDS)
            connectTimeout(5, TimeUnit.SECONDS)
            addInterceptor(commonHeaderInterceptor)
            addInterceptor(httpLoggingInterceptor)
        }
        return httpClient.build()
    }

    @Named("WarehouseApp")
    @Provides
    fun provideWarehouseAppOkHttpClient(
        httpLoggingInterceptor: HttpLoggingInterceptor,
        networkConnectionInterceptor: NetworkConnectionInterceptor,
        commonHeaderInterceptor: CommonHeaderInterceptor,
        twgHttpLoggingInterceptor: TwgHttpLoggingInterceptor
    ): OkHttpClient {
        // Extends the DYSyncService recipe with the connection check and TWG logging;
        // commonHeaderInterceptor still runs first, ahead of networkConnectionInterceptor.
        val httpClient = OkHttpClient().newBuilder().apply {
            readTimeout(20, TimeUnit.SECONDS)
            connectTimeout(5, TimeUnit.SECONDS)
            addInterceptor(commonHeaderInterceptor)
            addInterceptor(networkConnectionInterceptor)
            addInterceptor(twgHttpLoggingInterceptor)
            addInterceptor(httpLoggingInterceptor)
        }
        return httpClient.build()
    }

    @Tokenize
    @Provides
    fun provideWarehouseAppOkHttpClientTokenize(
        httpLoggingInterceptor: HttpLoggingInterceptor,
        commonHeaderInterceptor: CommonHeaderInterceptor,
        tokenInterceptor: TokenInterceptor,
        networkConnectionInterceptor: NetworkConnectionInterceptor,
        twgHttpLoggingInterceptor: TwgHttpLoggingInterceptor
    ): OkHttpClient {
        // Unlike the WarehouseApp client, networkConnectionInterceptor comes first here, before
        // commonHeaderInterceptor. tokenInterceptor runs after the common headers and before both
        // loggers, so the loggers see the request as tokenInterceptor left it.
        val httpClient = OkHttpClient().newBuilder().apply {
            readTimeout(20, TimeUnit.SECONDS)
            connectTimeout(5, TimeUnit.SECONDS)
            addInterceptor(networkConnectionInterceptor)
            addInterceptor(commonHeaderInterceptor)
            addInterceptor(tokenInterceptor)
            addInterceptor(twgHttpLoggingInterceptor)
            addInterceptor(httpLoggingInterceptor)

        }
        return httpClient.build()
    }

    /**
     * Unscoped, so each client or service that asks for it gets its own TwgHttpLoggingInterceptor
     * wrapping the injected LogManager.
     */
    @Provides
    fun provideTwgHttpLoggingInterceptor(
        logManager: LogManager
    ) = TwgHttpLoggingInterceptor(logManager)

    @Provides
    fun provideWarehouseService(
        @Named("WarehouseApp") oKHttpClient: OkHttpClient
    ): WarehouseService {
        // Retrofit consults converter factories in the order they are added. Scalars takes String
        // and primitive or boxed bodies, and Moshi takes the rest; with Moshi first it would also
        // claim String types. RxJava2CallAdapterFactory lets interface methods return RxJava 2
        // types.
        return Retrofit.Builder().apply {
            baseUrl(BackendEndpoints.apiBaseUrl)
            addConverterFactory(ScalarsConverterFactory.create())
            addConverterFactory(MoshiConverterFactory.create(MoshiHelper.moshi))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            client(oKHttpClient)
        }.build().create(WarehouseService::class.java)
    }

    @Provides
    fun provideWarehouseTokenizeService(
        @Tokenize oKHttpClient: OkHttpClient
    ): WarehouseTokenizeService {
        // This service has no ScalarsConverterFactory, so any String or primitive body goes
        // through Moshi as JSON.
        return Retrofit.Builder().apply {
            baseUrl(BackendEndpoints.apiBaseUrl)
            addConverterFactory(MoshiConverterFactory.create(MoshiHelper.moshi))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            client(oKHttpClient)
        }.build().create(WarehouseTokenizeService::class.java)
    }

    // services
    @Provides
    fun provideExternalServices(): ExternalServices {
        // No client() is set, so Retrofit builds a default OkHttpClient with none of this module's
        // interceptors or timeouts.
        return Retrofit.Builder().apply {
            baseUrl(BackendEndpoints.apiBaseUrl)
            addConverterFactory(MoshiConverterFactory.create(MoshiHelper.moshi))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }.build().create(ExternalServices::class.java)
    }

    @Provides
    fun provideAppConfigService(twgHttpLoggingInterceptor: TwgHttpLoggingInterceptor): AppConfigService {
        // Built inline rather than injected, with only the TWG logger: no common headers, no
        // connection check and no HttpLoggingInterceptor. It targets configBaseUrl instead of
        // apiBaseUrl.
        val httpClient = OkHttpClient().newBuilder().apply {
            readTimeout(20, TimeUnit.SECONDS)
            connectTimeout(5, TimeUnit.SECONDS)
            addInterceptor(twgHttpLoggingInterceptor)
        }.build()

        return Retrofit.Builder().apply {
            client(httpClient)
            baseUrl(BackendEndpoints.configBaseUrl)
            addConverterFactory(MoshiConverterFactory.create(MoshiHelper.moshi))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
        }.build().create(AppConfigService::class.java)
    }

    @Provides
    fun provideBrowseDealsApi(
        @Named("WarehouseApp") oKHttpClient: OkHttpClient,

        ): BrowseDealApi {
        // Same setup as provideWarehouseService; only the created interface differs.
        return Retrofit.Builder().apply {
            baseUrl(BackendEndpoints.apiBaseUrl)
            addConverterFactory(ScalarsConverterFactory.create())
            addConverterFactory(MoshiConverterFactory.create(MoshiHelper.moshi))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            client(oKHttpClient)
        }.build().create(
            BrowseDealApi::class.java
        )
    }

    @Provides
    fun provideDealsApi(
        @Named("WarehouseApp") oKHttpClient: OkHttpClient,

        ): DealsApi {
        return Retrofit.Builder().apply {
            baseUrl(BackendEndpoints.apiBaseUrl)
            addConverterFactory(ScalarsConverterFactory.create())
            addConverterFactory(MoshiConverterFactory.create(MoshiHelper.moshi))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            client(oKHttpClient)
        }.build().create(
            DealsApi::class.java
        )
    }

    @Provides
    fun provideMiddlewareApi(
        @Named("WarehouseApp") oKHttpClient: OkHttpClient,

        ): MiddlewareApi {
        // No RxJava2CallAdapterFactory is added, so MiddlewareApi methods are limited to return
        // types that Retrofit's built-in adapters accept, such as Call.
        return Retrofit.Builder().apply {
            baseUrl(BackendEndpoints.apiBaseUrl)
            addConverterFactory(ScalarsConverterFactory.create())
            addConverterFactory(MoshiConverterFactory.create(MoshiHelper.moshi))
            client(oKHttpClient)
        }.build().create(
            MiddlewareApi::class.java
        )
    }

    @Named("WeldeVexApiRequest")
    @Provides
    fun provideDYInterceptorOkHttpClient(
        httpLoggingInterceptor: HttpLoggingInterceptor,
        weldeVexHeaderInterceptor: WeldeVexApiHeaderInterceptor
    ): OkHttpClient {
        // Only the WeldeVex header interceptor and the shared logger, in that order; there is no
        // common header, connection check or TWG logging.
        val httpClient = OkHttpClient().newBuilder().apply {
            readTimeout(20, TimeUnit.SECONDS)
            connectTimeout(5, TimeUnit.SECONDS)
            addInterceptor(weldeVexHeaderInterceptor)
            addInterceptor(httpLoggingInterceptor)
        }

        return httpClient.build()
    }

    @Provides
    fun provideWeldeVexApiService(
        @Named("WeldeVexApiRequest") oKHttpClient: OkHttpClient
    ): WeldeVexApiService {
        return Retrofit.Builder().apply {
            // personalisationBaseUrl is used only here.
            baseUrl(BackendEndpoints.personalisationBaseUrl)
            addConverterFactory(ScalarsConverterFactory.create())
            addConverterFactory(MoshiConverterFactory.create(MoshiHelper.moshi))
            addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            client(oKHttpClient)
        }.build().create(WeldeVexApiService::class.java)
    }

    companion object
}
