/*
 * Bundles a suburb search's status, such as loading or failed, with its matching suburbs.
 */
package com.drateza.feature.addresses.ui.viewdata

import com.drateza.middleware.models.domain.Suburb

data class SuburbSearchViewData(
    val status: Status,
    val suburbs: List<Suburb>
) {
    enum class Status { LOADING, LOADED, FAILED, SHORT_QUERY, NONE }
}
