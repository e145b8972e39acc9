package com.synovo.common.extensions

import java.util.Locale

/**
 * Lower case in the device's locale, as the screen names given to Firebase are written.
 */
fun String.lower(): String = lowercase(Locale.getDefault())
