/*
 * Renders one deal row section into its ComposeView under MdcTheme, with each bind replacing the
 * previous content.
 */
package com.drateza.coreui.screens.band.viewholders

import androidx.compose.ui.platform.ComposeView
import com.google.android.material.composethemeadapter.MdcTheme
import com.drateza.coreui.deals.compose.DealRowItem
import com.drateza.coreui.screens.band.sections.DealRowSection
import com.drateza.middleware.models.response.deals.Deal

class DealRowViewHolder(
    private val composeView: ComposeView,
    private val onDealClicked: ((Deal) -> Unit)?
) : BandViewHolder(composeView) {

    internal fun bind(dealRowSection: DealRowSection) {
        val deal = dealRowSection.deal
        composeView.setContent {
            MdcTheme {
                // A null or empty promotionId yields a null onClick, so the row gets no click
                // handler; otherwise onDealClicked, which may itself be null, is passed.
                DealRowItem(
                    deal = deal,
                    onClick = deal.promotionId.takeIf { !it.isNullOrEmpty() }?.let { onDealClicked }
                )
            }
        }
    }
}
