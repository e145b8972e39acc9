/*
 * Shows a Compose Dialog with fixed singleton content, which the caller can let dismiss on back
 * press or on a click outside, and both default to false. The method works out which arguments
 * changed and skips its body when none did. It registers itself so that recomposition reruns it
 * with the resolved values.
 */
package com.drateza.coreui.component;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.RecomposeScopeImplKt;
import androidx.compose.runtime.ScopeUpdateScope;
import androidx.compose.ui.window.AndroidDialog_androidKt;
import androidx.compose.ui.window.DialogProperties;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public abstract class LoadingOverlayKt {
    public static final void LoadingOverlay(boolean dismissOnBackPress, boolean dismissOnClickOutside, Composer $composer, int $changed, int $default) {
        int $dirty;
        Composer $composer2 = $composer.startRestartGroup(-440265753);
        int backPressDefaulted = $default & 1;
        // An omitted argument is marked static (6), so it never counts as changed. Otherwise, if
        // the caller sent no flags, the composer compares the value and records 4 when it changed
        // or 2 when it is the same.
        if (backPressDefaulted != 0) {
            $dirty = $changed | 6;
        } else if (($changed & 6) == 0) {
            $dirty = $changed | ($composer2.changed(dismissOnBackPress) ? 4 : 2);
        } else {
            $dirty = $changed;
        }
        int clickOutsideDefaulted = $default & 2;
        if (clickOutsideDefaulted != 0) {
            $dirty = $dirty | 48;
        } else if (($changed & 48) == 0) {
            $dirty = $dirty | ($composer2.changed(dismissOnClickOutside) ? 32 : 16);
        }
        // Mask 19 keeps the force bit and the "same" bit of each argument, and the body is skipped
        // only when the result is 18. Example: both arguments omitted and $changed 0 give $dirty
        // 54, and 54 & 19 = 18, so a skipping composer jumps to the group end.
        if (($dirty & 19) != 18 || !$composer2.getSkipping()) {
            boolean dismissOnBackPress3 = backPressDefaulted != 0 ? false : dismissOnBackPress;
            boolean dismissOnClickOutside3 = clickOutsideDefaulted != 0 ? false : dismissOnClickOutside;
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-440265753, $dirty, -1, "com.drateza.coreui.component.LoadingOverlay (LoadingOverlay.kt:16)");
            }
            $composer2.startReplaceGroup(100028460);
            Object rememberedValue = $composer2.rememberedValue();
            if (rememberedValue == Composer.Companion_2.getEmpty()) {
                // The handler is remembered, so Dialog receives the same instance on every
                // recomposition and that argument stays stable.
                rememberedValue = (Function0<Unit>) LoadingOverlayKt::LoadingOverlay$lambda$1$lambda$0;
                $composer2.updateRememberedValue(rememberedValue);
            }
            $composer2.endReplaceGroup();
            AndroidDialog_androidKt.Dialog((Function0) rememberedValue, new DialogProperties(dismissOnBackPress3, dismissOnClickOutside3, false, 4, null), ComposableSingletons$LoadingOverlayKt.INSTANCE.getLambda_1$core_ui_release(), $composer2, 390, 0);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
            // The resolved values are written back so that the restart lambda captures them, which
            // gives false for an omitted argument.
            dismissOnClickOutside = dismissOnClickOutside3;
            dismissOnBackPress = dismissOnBackPress3;
        } else {
            $composer2.skipToGroupEnd();
        }
        ScopeUpdateScope endRestartGroup = $composer2.endRestartGroup();
        if (endRestartGroup != null) {
            final boolean finalDismissOnBackPress = dismissOnBackPress;
            final boolean finalDismissOnClickOutside = dismissOnClickOutside;
            // The rerun sets bit 0 through updateChangedFlags, so it cannot skip, and it passes
            // $default unchanged.
            endRestartGroup.updateScope((composer, changed) -> LoadingOverlay$lambda$2(finalDismissOnBackPress, finalDismissOnClickOutside, $changed, $default, composer, changed));
        }
    }

    // The dialog cannot be dismissed by a request from outside.
    private static final Unit LoadingOverlay$lambda$1$lambda$0() {
        return Unit.INSTANCE;
    }

    private static final Unit LoadingOverlay$lambda$2(boolean $dismissOnBackPress, boolean $dismissOnClickOutside, int $$changed, int $$default, Composer $composer, int i) {
        LoadingOverlay($dismissOnBackPress, $dismissOnClickOutside, $composer, RecomposeScopeImplKt.updateChangedFlags($$changed | 1), $$default);
        return Unit.INSTANCE;
    }
}
