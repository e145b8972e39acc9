package nz.co.garvatia.wow.repository

import io.reactivex.Single

import nz.co.garvatia.wow.networking.ExternalServices

class PartPayRepository(private val externalServices: ExternalServices) {

    /**
     * orderTotal is forwarded unchanged, and the result is not cached here.
     */
    fun fetchInstallments(orderTotal: Float): Single<*> = externalServices.fetchPartPayInstallments(orderTotal)
}
