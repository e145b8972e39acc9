/*
 * Holds the composition local that supplies button tokens. It builds default ButtonTokens from the
 * current TwgColorScheme: brand primary, grey200, white, grey400, brand primary alt, and grey400
 * again.
 */
package com.drateza.coreui.component.button;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.CompositionLocalKt;
import androidx.compose.runtime.ProvidableCompositionLocal;

import com.drateza.coreui.theme.ColorSchemeKt;
import com.drateza.coreui.theme.TwgColorScheme;

public final class ButtonDefaultsKt {
    /**
     * The local is static and has no usable default, so reading it where no value was provided
     * throws IllegalStateException.
     */
    private static final ProvidableCompositionLocal<ButtonTokens> LocalButtonDefaults = CompositionLocalKt.staticCompositionLocalOf(() -> {
        throw new IllegalStateException("No ButtonDefaults provided");
    });

    public static final ProvidableCompositionLocal<ButtonTokens> getLocalButtonDefaults() {
        return LocalButtonDefaults;
    }

    /**
     * Every colour is read by consuming LocalColorScheme, so this must run inside composition with
     * a scheme provided. The replace group and the trace calls wrap that work.
     */
    public static final ButtonTokens defaultButtonTokens(Composer $composer, int i) {
        $composer.startReplaceGroup(1257278286);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventStart(1257278286, i, -1, "com.drateza.coreui.component.button.defaultButtonTokens (ButtonDefaults.kt:28)");
        }
        long brandPrimary = ((TwgColorScheme) $composer.consume(ColorSchemeKt.getLocalColorScheme())).getBrandPrimary_0d7_KjU();
        long grey200 = ((TwgColorScheme) $composer.consume(ColorSchemeKt.getLocalColorScheme())).getGrey200_0d7_KjU();
        long white = ((TwgColorScheme) $composer.consume(ColorSchemeKt.getLocalColorScheme())).getWhite_0d7_KjU();
        long grey400 = ((TwgColorScheme) $composer.consume(ColorSchemeKt.getLocalColorScheme())).getGrey400_0d7_KjU();
        // The fifth token is left to its default value (mask 16).
        ButtonTokens tokens = new ButtonTokens(brandPrimary, grey200, white, grey400, null, ((TwgColorScheme) $composer.consume(ColorSchemeKt.getLocalColorScheme())).getBrandPrimaryAlt_0d7_KjU(), ((TwgColorScheme) $composer.consume(ColorSchemeKt.getLocalColorScheme())).getGrey400_0d7_KjU(), 16, null);
        if (ComposerKt.isTraceInProgress()) {
            ComposerKt.traceEventEnd();
        }
        $composer.endReplaceGroup();
        return tokens;
    }
}
