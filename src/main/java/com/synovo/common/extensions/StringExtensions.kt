package com.synovo.common.extensions

/**
 * The text in lower case, the same whatever the device's language (e.g. for analytics names).
 */
fun String.lower(): String = lowercase()
