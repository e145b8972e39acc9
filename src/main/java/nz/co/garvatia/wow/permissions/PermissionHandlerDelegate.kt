/*
 * Property delegate that lazily builds one WarehousePermissionHandler from its owning Activity,
 * Fragment or Application, then reuses it.
 */
package nz.co.garvatia.wow.permissions

import android.app.Activity
import android.app.Application

import androidx.fragment.app.Fragment

import kotlin.reflect.KProperty

class PermissionHandlerDelegate {

    private var permissionHandler: PermissionHandler? = null
    operator fun getValue(thisRef: Any?, property: KProperty<*>) =
            permissionHandler ?: run {
                // A null result, from another owner type or a detached Fragment, is not cached, so
                // each later read retries.
                permissionHandler = when (thisRef) {
                    is Activity -> WarehousePermissionHandler(thisRef)
                    is Fragment -> thisRef.activity?.let { WarehousePermissionHandler(it) }
                    is Application -> WarehousePermissionHandler(thisRef)
                    else -> null
                }
                permissionHandler
            }
}
