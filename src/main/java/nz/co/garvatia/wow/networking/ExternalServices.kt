/*
 * Retrofit interface for calls outside the shop's API. Its relative path is resolved against
 * whatever base URL the Retrofit instance building it was given.
 */
package nz.co.garvatia.wow.networking

import com.drateza.middleware.models.domain.PartPayInstallments
import io.reactivex.Single
import retrofit2.http.GET
import retrofit2.http.Query

/**
 * Services outside the shop's own API.
 */
interface ExternalServices {

    /**
     * Sends orderTotal as a query parameter and delivers the parsed installments, or an error, as
     * a single Rx result.
     */
    @GET("PartPayInstallments.json")
    fun fetchPartPayInstallments(@Query("orderTotal") orderTotal: Float): Single<PartPayInstallments>
}
