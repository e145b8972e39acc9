/*
 * Callback run when a preference's checkable control changes, receiving both the preference and
 * the control.
 */
package nz.co.garvatia.wow.screens.account;

import android.widget.Checkable;

import org.jetbrains.annotations.NotNull;

public interface IPreferenceActions {
    void preferenceChanged(@NotNull WHPreference prefs, @NotNull Checkable cbox);
}
