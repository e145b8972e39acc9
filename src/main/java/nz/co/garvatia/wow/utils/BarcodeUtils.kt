/*
 * Renders text into barcode and QR code bitmaps with ZXing. Both return null instead of throwing
 * when encoding fails. createBarcodeBitmap also returns null for null or blank input. It requests
 * UTF-8 and the highest error-correction level, then paints each matrix cell black or white into
 * an ARGB bitmap by hand. generateQRBitmap encodes with default hints and hands the matrix to
 * BarcodeEncoder to build the bitmap.
 */
package nz.co.garvatia.wow.utils

import android.graphics.Bitmap
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.MultiFormatWriter
import com.google.zxing.common.BitMatrix
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel
import timber.log.Timber

abstract class BarcodeUtils {

    companion object {
        private const val BAR_CODE_ENCODE_FORMAT = "utf-8"
        private const val COLOR_BLACK: Int = 0xFF000000.toInt()
        private const val COLOR_WHITE: Int = 0xFFFFFFFF.toInt()

        /**
         * Returns null for null or blank input, or when ZXing throws. For example, content the
         * chosen format cannot encode is logged and returns null.
         */
        fun createBarcodeBitmap(
            barCode: String?,
            barcodeFormat: BarcodeFormat,
            width: Int,
            height: Int
        ): Bitmap? {

            barCode?.let { barcode ->
                if (barcode.isNotBlank()) {
                    val hashMap = HashMap<EncodeHintType, Any>()
                    hashMap[EncodeHintType.CHARACTER_SET] = BAR_CODE_ENCODE_FORMAT
                    // Level H is the highest ZXing error-correction level.
                    hashMap[EncodeHintType.ERROR_CORRECTION] = ErrorCorrectionLevel.H
                    val writer = MultiFormatWriter()
                    try {
                        val bitMatrix = writer.encode(
                            barcode,
                            barcodeFormat,
                            width,
                            height,
                            hashMap
                        )
                        // Pixels are laid out row by row, so cell (x, y) sits at y * width + x.
                        // With width 300, cell (2, 1) is index 302.
                        val pixels = IntArray(width * height)
                        for (y in 0 until height) {
                            for (x in 0 until width) {
                                if (bitMatrix.get(x, y)) {
                                    pixels[y * width + x] = COLOR_BLACK
                                } else {
                                    pixels[y * width + x] = COLOR_WHITE
                                }
                            }
                        }
                        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                        // The stride equals the width because each row of the array is exactly one
                        // bitmap row.
                        bitmap.setPixels(pixels, 0, width, 0, 0, width, height)
                        return bitmap
                    } catch (e: Exception) {
                        Timber.e(e, "Barcode failed to generate")
                    }
                }
            }
            return null

        }

        /**
         * Any encoding failure is logged and turned into null, so callers must handle a missing
         * bitmap.
         */
        fun generateQRBitmap(content : String, width: Int, height: Int): Bitmap? {
            return try {
                val bitMatrix: BitMatrix = MultiFormatWriter().encode(
                    content,
                    BarcodeFormat.QR_CODE,
                    width,
                    height
                )
                val barcodeEncoder = BarcodeEncoder()
                barcodeEncoder.createBitmap(bitMatrix)
            } catch (e: Exception) {
                Timber.e(e, "QR code failed to generate")
                null
            }
        }
    }
}
