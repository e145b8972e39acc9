// Stand-in for MdcTheme of the MDC Compose theme adapter: hands on to the served accompanist-themeadapter-material, which reads the view theme.
package com.google.android.material.composethemeadapter

import androidx.compose.runtime.Composable

@Composable
fun MdcTheme(content: @Composable () -> Unit) {
    com.google.accompanist.themeadapter.material.MdcTheme(content = content)
}
