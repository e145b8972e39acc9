/*
 * Shows a product badge as a coloured label, or hides the whole view when there is nothing worth
 * showing. The layout is inflated into this view at construction, and onFinishInflate looks up the
 * child views. setBadge then fills them in, so it must run only after inflation has finished,
 * because badgeText is lateinit. Colours come from the badge definition's colour strings when they
 * parse, and otherwise from a fixed palette chosen by badge type.
 */
package nz.co.garvatia.wow.badgeview

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils

import com.drateza.middleware.models.response.product.ProductBadge

import nz.co.garvatia.wow.R

import timber.log.Timber

class ProductBadgeView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) :
    RelativeLayout(context, attrs, defStyle) {

    private lateinit var badgeText: TextView
    private var badgeColorView: View? = null

    init {
        inflate(context, R.layout.badge_layout, this)
    }

    /**
     * The badge is hidden with GONE, so it takes no space, when the badge is null, has no
     * description, or its description is only digits, such as "25". The full flag picks which
     * background drawable is used.
     */
    fun setBadge(badge: ProductBadge?, full: Boolean) {
        val badgeDescription = badge?.definition?.description
        if (badge == null || badgeDescription.isNullOrEmpty() || TextUtils.isDigitsOnly(
                badgeDescription
            )
        ) {
            visibility = View.GONE
            return
        }

        val (defaultTextColor, defaultBackgroundColor) =
            getBadgeFallbackDefaultColors(
                badge.getType()
            )

        // getColorFromARGB returns null for a string it cannot parse, so a bad colour falls back
        // to the type default in the same way as a missing one.
        val textColor: Int =
            badge.definition?.foregroundColour?.let { getColorFromARGB(it) } ?: defaultTextColor
        val backgroundColor: Int =
            badge.definition?.backgroundColour?.let { getColorFromARGB(it) } ?: defaultBackgroundColor

        visibility = View.VISIBLE
        badgeText.text = badgeDescription
        badgeText.setTextColor(textColor)

        val drawableRes = when (full) {
            true -> R.drawable.bg_badge_full
            false -> R.drawable.bg_badge
        }
        background = ContextCompat.getDrawable(context, drawableRes)
        // The drawable's alpha takes the top byte of the ARGB int. For 0x80FF0000, shifting right
        // by 24 gives 0x80, which is 128, so the background is drawn half transparent.
        background.alpha = (backgroundColor ushr 24) and 0xFF // make compatible with alpha values
        // The filter colour gets full alpha, giving 0xFFFF0000 in the example above. Translucency
        // is then applied once, through the drawable alpha, and not a second time by the filter.
        val backgroundColorWithAlpha = ColorUtils.setAlphaComponent(backgroundColor, 255) // workaround for making colorFilter work with alpha values.

        // BlendModeColorFilter exists from API 29 (Q). Older versions use the deprecated
        // PorterDuff overload with the same SRC_ATOP mode, which tints the drawable's pixels and
        // keeps its shape.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            background.colorFilter =
                BlendModeColorFilter(backgroundColorWithAlpha, BlendMode.SRC_ATOP)
        } else {
            @Suppress("DEPRECATION")
            background.setColorFilter(backgroundColorWithAlpha, PorterDuff.Mode.SRC_ATOP)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        badgeText = findViewById<TextView>(R.id.badge_text)
        badgeColorView = findViewById(R.id.badge_color_view)
    }

    private fun getColorFromARGB(argbColor: String): Int? {
        return try {
            // Color.parseColor accepts forms such as #RRGGBB and #AARRGGBB and throws on anything
            // else. The error is logged and null is returned, so the caller uses its defaults.
            Color.parseColor(argbColor)
        } catch (e: Exception) {
            Timber.e(e, "Failed to parse badge color $argbColor")
            null
        }
    }

    /**
     * Returns the text and background colours as a pair, in that order. Any type not listed gets
     * white on lick_red, the same colours as types 1 and 5.
     */
    private fun getBadgeFallbackDefaultColors(badgeType: Int): Pair<Int, Int> {
        val textColor: Int
        val backgroundColor: Int
        when (badgeType) {
            1, 5 -> {
                textColor = ContextCompat.getColor(context, R.color.white)
                backgroundColor = ContextCompat.getColor(context, R.color.lick_red)
            }
            2 -> {
                textColor = ContextCompat.getColor(context, R.color.black)
                backgroundColor = ContextCompat.getColor(context, R.color.yellow_dark)
            }
            3 -> {
                textColor = ContextCompat.getColor(context, R.color.white)
                backgroundColor = ContextCompat.getColor(context, R.color.dark)
            }
            4 -> {
                textColor = ContextCompat.getColor(context, R.color.black)
                backgroundColor = ContextCompat.getColor(context, R.color.yellow)
            }
            6 -> {
                textColor = ContextCompat.getColor(context, R.color.white)
                backgroundColor = ContextCompat.getColor(context, R.color.lick_grey_save)
            }
            7,
            8 -> {
                textColor = ContextCompat.getColor(context, R.color.white)
                backgroundColor = ContextCompat.getColor(context, R.color.bundle_tag)
            }
            else -> {
                textColor = ContextCompat.getColor(context, R.color.white)
                backgroundColor = ContextCompat.getColor(context, R.color.lick_red)
            }
        }

        return Pair(textColor, backgroundColor)
    }
}
