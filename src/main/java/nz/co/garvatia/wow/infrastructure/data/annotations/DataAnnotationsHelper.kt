package nz.co.garvatia.wow.infrastructure.data.annotations

import android.content.Context

/**
 * Holds the context of the screen whose data it annotates. An enum constant's text and icon are
 * the resources named after its type and name: StoreAction.Call reads string store_action_call and
 * drawable ic_store_action_call.
 */
class DataAnnotationsHelper(private val context: Context) {

    /** The constant's string resource, or its name when it has none. */
    fun getDisplayTextForEnum(value: Enum<*>): String {
        val id = context.resources.getIdentifier(resourceName(value), "string", context.packageName)
        return if (id != 0) context.getString(id) else value.name
    }

    /** The constant's drawable resource, or 0 when it has none. */
    fun getResourceIdForEnum(value: Enum<*>): Int =
        context.resources.getIdentifier("ic_" + resourceName(value), "drawable", context.packageName)

    private fun resourceName(value: Enum<*>): String {
        val type = value.declaringJavaClass.simpleName.replace(Regex("([a-z])([A-Z])"), "$1_$2")
        return (type + "_" + value.name).lowercase()
    }
}
