package nz.co.garvatia.wow.networking

import com.drateza.middleware.models.domain.AppStartupConfig
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * The start-up configuration for a company and, when signed in, the user.
 */
interface AppConfigService {

    @GET("startup-config.json")
    suspend fun fetchGepConfig(
        @Query("company") company: String,
        @Query("userName") userName: String?
    ): AppStartupConfig

    @GET("startup-config.json")
    fun fetchGepConfigRx(
        @Query("company") company: String,
        @Query("userName") userName: String?
    ): Single<AppStartupConfig>
}
