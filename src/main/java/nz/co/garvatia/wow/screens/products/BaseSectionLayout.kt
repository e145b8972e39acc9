package nz.co.garvatia.wow.screens.products

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

/**
 * A vertical section of a product list header; subclasses add their own content to it.
 */
abstract class BaseSectionLayout(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : LinearLayout(context, attrs, defStyleAttr) {

    init {
        orientation = VERTICAL
    }
}
