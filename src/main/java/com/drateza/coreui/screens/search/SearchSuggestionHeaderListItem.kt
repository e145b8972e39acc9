/*
 * Renders a full-width search-suggestion section header: the title sits in a grey Surface with
 * 16dp horizontal and 14dp vertical padding, drawn in a darker grey.
 */
package com.drateza.coreui.screens.search

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import com.drateza.coreui.R

@Composable
fun SearchSuggestionHeaderListItem(
    title: String,
) {
    // The Surface fills the width, so the grey band spans the whole list even when the title is
    // short.
    Surface(modifier = Modifier.fillMaxWidth(), color = colorResource(id = R.color.lick_grey)) {
        Text(
            text = title,
            modifier = Modifier
                .padding(horizontal = 16.dp, vertical = 14.dp)
                .fillMaxWidth(),
            color = colorResource(id = R.color.lick_grey_dark)
        )
    }
}
