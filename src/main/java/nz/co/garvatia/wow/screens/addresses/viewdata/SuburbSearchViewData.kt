/*
 * Pairs a suburb search status with its results, so loading, failure or a short query differ from
 * an empty list.
 */
package nz.co.garvatia.wow.screens.addresses.viewdata

import com.drateza.middleware.models.domain.Suburb

data class SuburbSearchViewData(
    val status: Status,
    val suburbs: List<Suburb>
) {
    enum class Status {
        LOADING, LOADED, FAILED, SHORT_QUERY, NONE
    }
}
