/*
 * Base holder for band items, with empty attach and detach hooks that subclasses may override.
 */
package com.drateza.coreui.screens.band.viewholders

import android.view.View
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

/**
 * This Widget ViewHolder will hold/wrap each widget item
 */
abstract class BandViewHolder : RecyclerView.ViewHolder {

    /**
     * rootView is the ComposeView itself only while that view has no parent.
     */
    constructor(composeView: ComposeView) : this(composeView.rootView)

    constructor(view: View) : super(view)

    open fun onViewDetachedFromWindow() {}

    open fun onViewAttachedToWindow() {}
}
