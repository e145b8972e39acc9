package com.synovo.stores.data

import kotlinx.parcelize.Parcelize

/**
 * A store that is not trading; it has no trading hours.
 */
@Parcelize
data class ClosedStore(
    override val id: String,
    override val name: String,
    override val latitude: Double,
    override val longitude: Double,
    override val address: String,
    override val phone: String,
    val clickAndCollect: Boolean
) : Store
