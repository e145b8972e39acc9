/*
 * Single-method interface taking an ImageOptionDialogFragment; implementers decide what the call
 * does.
 */
package nz.co.garvatia.wow.screens.picker;

public interface ImageOptionDialogFragment_GeneratedInjector {
    void injectImageOptionDialogFragment(ImageOptionDialogFragment imageOptionDialogFragment);
}
