/*
 * Keeps only the last numberOfCharacters characters of url, returning shorter urls whole.
 */
package com.drateza.analytics

import kotlin.math.min

fun reduceUrlCharactersFromEnd(numberOfCharacters: Int, url: String): String {
    val reduceBy = min(numberOfCharacters, url.length)
    return url.substring(
        url.length - reduceBy,
        url.length
    )
}
