/*
 * Parses a hex colour string, with or without a leading #, into an Int, or null if it isn't valid
 * hex; "#FFFF0000" gives -65536.
 */
package com.drateza.coreui.utils.compose

fun String.toArgb() = runCatching { removePrefix("#").toLong(16).toInt() }.getOrNull()
