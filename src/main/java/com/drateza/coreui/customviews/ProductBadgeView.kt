/*
 * Shows a product badge as a colored label, or hides itself when there is nothing to show.
 * setBadge reads the badge definition's description and color strings, and any color that fails to
 * parse falls back to a default chosen by the badge type. The text color is applied directly, and
 * the background color tints a drawable picked by the full flag. The layout is inflated in init,
 * but badgeText is only bound in onFinishInflate, which must run before setBadge.
 */
package com.drateza.coreui.customviews

import android.content.Context
import android.graphics.BlendMode
import android.graphics.BlendModeColorFilter
import android.graphics.Color
import android.graphics.PorterDuff
import android.os.Build
import android.text.TextUtils
import android.util.AttributeSet
import android.util.Log
import android.view.View
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.graphics.ColorUtils
import com.drateza.coreui.R
import com.drateza.middleware.models.response.product.ProductBadge

class ProductBadgeView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        View.inflate(getContext(), R.layout.badge_layout, this)
    }

    private lateinit var badgeText: TextView
    private var badgeColorView: View? = null

     fun setBadge(badge: ProductBadge?,full:Boolean){
        val text = badge?.definition?.description

        // A description made only of digits, such as "15", also hides the view.
        if (badge == null || text.isNullOrEmpty() || TextUtils.isDigitsOnly(text)) {
            visibility = GONE
            return
        }

        // Each color falls back on its own, so a parsable backgroundColour with a bad
        // foregroundColour still uses the type's default foreground.
        val (foregroundColor, backgroundColor) = getBadgeFallbackDefaultColors(badge.getType())
            .run {
                Pair(
                    badge.definition?.foregroundColour?.getColorFromARGB() ?: first,
                    badge.definition?.backgroundColour?.getColorFromARGB() ?: second
                )
            }

        visibility = VISIBLE
        badgeText.text = text
        badgeText.setTextColor(foregroundColor)

        background = if(full) ContextCompat.getDrawable(context, R.drawable.bg_badge_full) else ContextCompat.getDrawable(context, R.drawable.bg_badge)
        // Alpha is carried by the drawable while the filter gets the opaque color; for example,
        // 0x80FF0000 gives alpha 128 and filter color 0xFFFF0000.
        background.alpha = (Color.alpha(backgroundColor))

        val backgroundColorWithoutAlpha =
            ColorUtils.setAlphaComponent(backgroundColor, 255)

        // BlendModeColorFilter exists only from API 29, so older versions use the PorterDuff
        // overload.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            background.colorFilter = BlendModeColorFilter(
                backgroundColorWithoutAlpha, BlendMode.SRC_ATOP
            )
        } else {
            @Suppress("DEPRECATION")
            background.setColorFilter(
                backgroundColorWithoutAlpha, PorterDuff.Mode.SRC_ATOP
            )
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()

        badgeText = findViewById(R.id.badge_text)
        badgeColorView = findViewById(R.id.badge_color_view)
    }

    /**
     * Returning null instead of throwing lets the caller's elvis pick the default color.
     */
    private fun String.getColorFromARGB(): Int? = try {
        Color.parseColor(this)
    } catch (e: Exception) {
        Log.e("ProductBadgeView","Failed to parse badge color $this", e)
        null
    }

    /**
     * Unlisted types, such as 0, get white on lick_red like 1 and 5, and type 3 gets white on
     * dark.
     */
    private fun getBadgeFallbackDefaultColors(badgeType: Int): Pair<Int, Int> {
        // Returns Pair<foregroundColor, backgroundColor>
        val foregroundColor = when (badgeType) {
            2 -> ContextCompat.getColor(context, R.color.black)
            4 -> ContextCompat.getColor(context, R.color.black)
            7, 8 -> ContextCompat.getColor(context, R.color.white)
            else -> ContextCompat.getColor(context, R.color.white)
        }

        val backgroundColor = when (badgeType) {
            2 -> ContextCompat.getColor(context, R.color.yellow_dark)
            3 -> ContextCompat.getColor(context, R.color.dark)
            4 -> ContextCompat.getColor(context, R.color.yellow)
            1, 5 -> ContextCompat.getColor(context, R.color.lick_red)
            6 -> ContextCompat.getColor(context, R.color.lick_grey_save)
            7, 8 -> ContextCompat.getColor(context, R.color.bundle_tag)
            else -> ContextCompat.getColor(context, R.color.lick_red)
        }

        return Pair(foregroundColor, backgroundColor)
    }

    companion object {

    }
}
