package nz.co.garvatia.wow.infrastructure.data.annotations

import android.content.Context

/**
 * Holds the context of the screen whose data it annotates.
 */
class DataAnnotationsHelper(private val context: Context)
