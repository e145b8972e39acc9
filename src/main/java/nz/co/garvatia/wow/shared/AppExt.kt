/*
 * Unwraps a Hilt fragment context wrapper to its base context, throwing if that is null; other
 * contexts pass through unchanged.
 */
package nz.co.garvatia.wow.shared

import android.content.Context
import dagger.hilt.android.internal.managers.ViewComponentManager

fun Context.hiltContext(): Context {
    return if (this is ViewComponentManager.FragmentContextWrapper) {
        this.getBaseContext()!!
    } else {
        this
    }
}
