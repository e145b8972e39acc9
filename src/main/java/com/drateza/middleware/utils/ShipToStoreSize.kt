/*
 * Three ship-to-store size categories, each carrying a string value.
 */
package com.drateza.middleware.utils

enum class ShipToStoreSize(val value: String) {
    OVER_SIZED("Oversized"),
    STANDARD("Standard"),
    NONE("None");

    companion object
}
