package com.drateza.middleware.models.domain

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/**
 * Nothing in the app reads a field of it yet, so it keeps none; unknown keys are skipped when
 * parsing.
 */
@Parcelize
class GiftCard : Parcelable
