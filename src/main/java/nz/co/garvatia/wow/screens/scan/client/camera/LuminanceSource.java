package nz.co.garvatia.wow.screens.scan.client.camera;

/**
 * The purpose of this class hierarchy is to abstract different bitmap implementations across
 * platforms into a standard interface for requesting Luminance information.
 */
public abstract class LuminanceSource {

    /**
     * Fixed at construction; getRow and toString rely on these bounds.
     */
    private final int width;
    private final int height;

    LuminanceSource(int width, int height) {
        this.width = width;
        this.height = height;
    }

    /**
     * Fetches one row of luminance data from the underlying platform's bitmap. Values range from
     * 0 (black) to 255 (white). Because Java does not have an unsigned byte type, callers will have
     * to bitwise and with 0xff for each value.
     *
     * @param y      The row to fetch, which must be in [0,getHeight())
     * @param row    An optional preallocated array. If null or too small, it will be ignored.
     *               Always use the returned object, and ignore the .length of the array.
     * @return An array containing the luminance data.
     */
    public abstract byte[] getRow(int y, byte[] row);

    /**
     * @return The width of the bitmap.
     */
    public final int getWidth() {
        return width;
    }

    /**
     * @return The height of the bitmap.
     */
    public final int getHeight() {
        return height;
    }

    /**
     * Renders the luminance data as a String for debugging purposes. Every row, including the
     * last, ends with a newline.
     *
     * @return String representing this object (actually a rough rendition of the image as ASCII)
     */
    @Override
    public final String toString() {
        // Reused buffer; getRow may hand back another array, so the result is reassigned each row.
        byte[] row = new byte[width];
        // One char per pixel plus a newline per row, e.g. 4x3 gives 3*(4+1)=15.
        StringBuilder result = new StringBuilder(height * (width + 1));
        for (int y = 0; y < height; y++) {
            row = getRow(y, row);
            for (int x = 0; x < width; x++) {
                // Masking restores 0-255; raw byte 0xC8 would otherwise read as -56.
                int luminance = row[x] & 0xFF;
                char c;
                // Four bands of 64: 0-63 '#', 64-127 '+', 128-191 '.', 192-255 space.
                if (luminance < 0x40) {
                    c = '#';
                } else if (luminance < 0x80) {
                    c = '+';
                } else if (luminance < 0xC0) {
                    c = '.';
                } else {
                    c = ' ';
                }
                result.append(c);
            }
            result.append('\n');
        }
        return result.toString();
    }

}
