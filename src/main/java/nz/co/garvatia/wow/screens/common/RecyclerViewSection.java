/*
 * Abstract base that stores display flags for a list section: separator shade, vertical spacing,
 * barcode and vendor name. Every flag starts false, and subclasses reach the flags only through
 * the final accessors.
 */
package nz.co.garvatia.wow.screens.common;

public abstract class RecyclerViewSection {

    /**
     * The three separator shades are independent booleans, and nothing here stops more than one
     * from being true at once, so code that reads them decides which shade wins.
     */
    private boolean isSeparatorDark = false;
    private boolean isSeparatorLight = false;
    private boolean isSeparatorExtraDark = false;

    /**
     * The spacing sizes are separate flags rather than one value, so a section can report several
     * sizes true at the same time.
     */
    private boolean isVerticalSpacing4DP = false;
    private boolean isVerticalSpacing8DP = false;
    private boolean isVerticalSpacing16DP = false;
    private boolean isVerticalSpacing24DP = false;

    private boolean isBarcode = false;
    private boolean isVendorName = false;

    /**
     * The accessors are final, so subclasses can read and write the flags but cannot change how
     * they are stored or returned.
     */
    public final boolean isSeparatorDark() {
        return isSeparatorDark;
    }

    public final void setSeparatorDark(boolean separatorDark) {
        isSeparatorDark = separatorDark;
    }

    public final boolean isSeparatorLight() {
        return isSeparatorLight;
    }

    public final void setSeparatorLight(boolean separatorLight) {
        isSeparatorLight = separatorLight;
    }

    public final boolean isSeparatorExtraDark() {
        return isSeparatorExtraDark;
    }

    public final void setSeparatorExtraDark(boolean separatorExtraDark) {
        isSeparatorExtraDark = separatorExtraDark;
    }

    public final boolean isVerticalSpacing4DP() {
        return isVerticalSpacing4DP;
    }

    public final boolean isVerticalSpacing8DP() {
        return isVerticalSpacing8DP;
    }

    public final void setVerticalSpacing8DP(boolean verticalSpacing8DP) {
        isVerticalSpacing8DP = verticalSpacing8DP;
    }

    public final boolean isVerticalSpacing16DP() {
        return isVerticalSpacing16DP;
    }

    public final void setVerticalSpacing16DP(boolean verticalSpacing16DP) {
        isVerticalSpacing16DP = verticalSpacing16DP;
    }

    public final boolean isVerticalSpacing24DP() {
        return isVerticalSpacing24DP;
    }

    public final boolean isBarcode() {
        return isBarcode;
    }

    public final void setBarcode(boolean barcode) {
        isBarcode = barcode;
    }

    public final boolean isVendorName() {
        return isVendorName;
    }

    public final void setVendorName(boolean vendorName) {
        isVendorName = vendorName;
    }
}
