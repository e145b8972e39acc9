/*
 * Immutable holder for a DialogFragment that waits for a later fragment transaction.
 */
package nz.co.garvatia.wow.shared;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

final class PendingFragmentTransaction {

    private final DialogFragment dialog;
    private final Fragment fragment;
    private final boolean addToBackStack;

    /**
     * This constructor leaves fragment null and addToBackStack false, so only the dialog carries a
     * value.
     */
    public PendingFragmentTransaction(DialogFragment dialog) {
        this.dialog = dialog;
        this.fragment = null;
        this.addToBackStack = false;
    }

    public final DialogFragment getDialog() {
        return this.dialog;
    }
}
