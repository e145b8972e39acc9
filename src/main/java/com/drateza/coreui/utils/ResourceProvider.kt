/*
 * Looks up strings and plurals by resource id through the injected application context, passing
 * format arguments straight through.
 */
package com.drateza.coreui.utils

import android.content.Context
import androidx.annotation.PluralsRes
import androidx.annotation.StringRes
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject

/**
 * Gives view models the application's strings without holding a view context.
 */
class ResourceProvider @Inject constructor(@ApplicationContext private val context: Context) {

    fun getString(@StringRes id: Int, vararg formatArgs: Any): String =
        context.getString(id, *formatArgs)

    /**
     * quantity only chooses the plural form; it fills no placeholder unless it is also given in
     * formatArgs.
     */
    fun getQuantityString(@PluralsRes id: Int, quantity: Int, vararg formatArgs: Any): String =
        context.resources.getQuantityString(id, quantity, *formatArgs)
}
