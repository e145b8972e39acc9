package com.drateza.coreui.screens.band.viewholders

import android.view.View

/**
 * Placeholder view holder that binds nothing.
 */
class EmptyViewHolder(view: View) : BandViewHolder(view)
