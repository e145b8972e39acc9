package com.drateza.feature.addresses.ui.viewdata

data class SuburbSearchViewData(
    val status: Status,
    val suburbs: List<*>
) {
    /**
     * SHORT_QUERY and NONE are their own states, not kinds of FAILED.
     */
    enum class Status { LOADING, LOADED, FAILED, SHORT_QUERY, NONE }
}
