/*
 * Parcelable pair holding a days label and an hours label.
 */
package com.synovo.stores.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class TradingHours(val days: String, val hours: String) : Parcelable
