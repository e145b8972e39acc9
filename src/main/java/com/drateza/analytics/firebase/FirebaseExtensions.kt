/*
 * Bundle helpers that never store null: strings fall back to marker text and numbers to zero.
 */
package com.drateza.analytics.firebase

import android.os.Bundle

fun Bundle.putFirebaseString(key: String, value: String?) {
    // Null becomes "na" and empty becomes "missing".
    putString(key, if (value == null) "na" else if (value.isEmpty()) "missing" else value)
}

fun Bundle.putFirebaseFloat(key: String, value: Float?) {
    putFloat(key, value ?: 0f)
}

fun Bundle.putFirebaseDouble(key: String, value: Double?) {
    putDouble(key, value ?: 0.0)
}
