/*
 * Extends the androidx FileProvider without adding or overriding anything, so it behaves exactly
 * like FileProvider.
 */
package nz.co.garvatia.wow.screens.picker;

import androidx.core.content.FileProvider;

public class ImagePickerFileProvider extends FileProvider {
}
