/*
 * Adapts one ZXing decode result to ML Kit's Barcode. The private constructor converts the result
 * points once, and each override then reads from the stored Result. from() is the only way to
 * build one, and it wraps the new instance in a Barcode. Geometry, text, raw bytes, format and a
 * coarse value type come from the result, while every structured-content getter returns null.
 */
package nz.co.garvatia.wow.screens.scan.client

import android.graphics.Point
import android.graphics.Rect
import com.google.mlkit.vision.barcode.Barcode
import com.google.mlkit.vision.barcode.internal.zzj
import com.google.zxing.BarcodeFormat
import com.google.zxing.Result

/**
 * A barcode read from a camera frame, in the ML Kit form the scanner hands on. ML Kit builds its
 * Barcode only from a value source, which this class is for one decoded frame.
 */
internal class DecodedBarcode private constructor(private val result: Result) : zzj {

    /**
     * ZXing may give no point array or may hold null entries, and both cases end as an empty
     * array. Coordinates are truncated toward zero, so (12.7, 40.2) becomes (12, 40).
     */
    private val points: Array<Point> = result.resultPoints.orEmpty().filterNotNull()
        .map { Point(it.x.toInt(), it.y.toInt()) }.toTypedArray()

    /**
     * The rectangle bounds all the points: (10,20), (50,5) and (30,40) give Rect(10, 5, 50, 40).
     * With no points the result is null, and with one point it has zero width and height.
     */
    override fun zza(): Rect? = if (points.isEmpty()) null else Rect(
        points.minOf { it.x }, points.minOf { it.y }, points.maxOf { it.x }, points.maxOf { it.y },
    )

    override fun zzb(): Array<Point> = points

    override fun zzc(): String = result.text

    override fun zzd(): ByteArray? = result.rawBytes

    override fun zze(): String = result.text

    /**
     * Any ZXing format not named below maps to FORMAT_UNKNOWN.
     */
    override fun zzf(): Int = when (result.barcodeFormat) {
        BarcodeFormat.CODE_128 -> Barcode.FORMAT_CODE_128
        BarcodeFormat.CODE_39 -> Barcode.FORMAT_CODE_39
        BarcodeFormat.CODE_93 -> Barcode.FORMAT_CODE_93
        BarcodeFormat.CODABAR -> Barcode.FORMAT_CODABAR
        BarcodeFormat.DATA_MATRIX -> Barcode.FORMAT_DATA_MATRIX
        BarcodeFormat.EAN_13 -> Barcode.FORMAT_EAN_13
        BarcodeFormat.EAN_8 -> Barcode.FORMAT_EAN_8
        BarcodeFormat.ITF -> Barcode.FORMAT_ITF
        BarcodeFormat.QR_CODE -> Barcode.FORMAT_QR_CODE
        BarcodeFormat.UPC_A -> Barcode.FORMAT_UPC_A
        BarcodeFormat.UPC_E -> Barcode.FORMAT_UPC_E
        BarcodeFormat.PDF_417 -> Barcode.FORMAT_PDF417
        BarcodeFormat.AZTEC -> Barcode.FORMAT_AZTEC
        else -> Barcode.FORMAT_UNKNOWN
    }

    /**
     * Only the four retail product formats count as products. Every other code, QR included, is
     * reported as plain text whatever it holds.
     */
    override fun zzg(): Int = when (result.barcodeFormat) {
        BarcodeFormat.EAN_13, BarcodeFormat.EAN_8, BarcodeFormat.UPC_A, BarcodeFormat.UPC_E -> Barcode.TYPE_PRODUCT
        else -> Barcode.TYPE_TEXT
    }

    /**
     * Structured content is never parsed, which matches zzg reporting only product or text.
     */
    override fun zzh(): Barcode.Email? = null
    override fun zzi(): Barcode.Phone? = null
    override fun zzj(): Barcode.Sms? = null
    override fun zzk(): Barcode.WiFi? = null
    override fun zzl(): Barcode.UrlBookmark? = null
    override fun zzm(): Barcode.GeoPoint? = null
    override fun zzn(): Barcode.CalendarEvent? = null
    override fun zzo(): Barcode.ContactInfo? = null
    override fun zzp(): Barcode.DriverLicense? = null

    companion object {
        /**
         * Because the constructor is private, every instance leaves here already wrapped in a
         * Barcode.
         */
        fun from(result: Result): Barcode = Barcode(DecodedBarcode(result))
    }
}
