package nz.co.garvatia.wow.theme

import com.drateza.coreui.theme.TwgColorScheme

/**
 * The app's colours in the shared components: the shop's red and greys.
 */
val twlColorScheme = TwgColorScheme()
