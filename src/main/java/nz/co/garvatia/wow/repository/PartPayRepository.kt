/*
 * Fetches PartPay instalment plans for an order total by delegating to ExternalServices as a lazy
 * Single.
 */
package nz.co.garvatia.wow.repository

import com.drateza.middleware.models.domain.PartPayInstallments
import io.reactivex.Single

import javax.inject.Inject
import nz.co.garvatia.wow.networking.ExternalServices

class PartPayRepository @Inject constructor(private val externalServices: ExternalServices) {

    fun fetchInstallments(orderTotal: Float): Single<PartPayInstallments> = externalServices.fetchPartPayInstallments(orderTotal)
}
