package nz.co.garvatia.wow.extensions

import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.withStyle

import java.security.MessageDigest

fun String.toSha256Hex(): String {
    val md = MessageDigest.getInstance("SHA-256")
    // Encoding as UTF-8 makes the same text hash the same regardless of the platform's default
    // charset.
    val digest = md.digest(this.toByteArray(Charsets.UTF_8))
    // "%02x" writes each byte as two lowercase hex digits, adding 256 to negatives, so -1 gives
    // "ff". Leading zeros stay, so the result is always 64 characters.
    return digest.joinToString("") { "%02x".format(it) }
}

fun getTimeFrameWithoutEstimated(timeframe: String?, timeframeColor: Color): AnnotatedString {
    return buildAnnotatedString {
        withStyle(
            SpanStyle(
                color = timeframeColor
            )
        ) {
            append(timeframe)
        }
    }

}

fun getTimeFrameWithEstimated(
    timeframe: String?,
    timeframeColor: Color,
    estimatedLabelColor: Color,
    estimatedLabel: String
): AnnotatedString {
    return buildAnnotatedString {
        withStyle(
            SpanStyle(
                color = timeframeColor
            )
        ) {
            append(timeframe)
        }
        // Only the parenthesised part uses estimatedLabelColor. Timeframe "X" and label "Y" render
        // as "X (Y)".
        withStyle(
            SpanStyle(
                color = estimatedLabelColor
            )
        ) {
            append(" (")
            append(estimatedLabel)
            append(")")
        }
    }
}

/**
 * Generates the Click and Collect barcode string based on the provided barcode and the "Pick and Pay" feature toggle.
 *
 * @param barcode The original barcode string.
 * @param isPickAndPayEnabled A boolean flag indicating whether the "Pick and Pay" feature is enabled.
 * @return The generated Click and Collect barcode string.
 *         If "Pick and Pay" is enabled, the barcode will be prefixed with "TWGOO-"; otherwise, it will remain unchanged.
 */
fun getClickAndCollectBarcodeString(barcode: String, isPickAndPayEnabled: Boolean): String {
    // Check if the "Pick and Pay" feature is enabled
    return if (isPickAndPayEnabled) {
        // If enabled, prefix the barcode with "TWGOO-"
        "TWGOO-${barcode}"
    } else {
        // If not enabled, return the barcode as is
        barcode
    }
}
