package com.synovo.stores.data

import android.os.Parcelable

/**
 * Extends Parcelable, so every implementation must be parcelable too. A store is either trading or
 * closed.
 */
sealed interface Store : Parcelable {

    val id: String
    val name: String
    val latitude: Double
    val longitude: Double
    val address: String
    val phone: String
}
