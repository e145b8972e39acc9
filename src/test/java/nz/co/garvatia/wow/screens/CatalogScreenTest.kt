package nz.co.garvatia.wow.screens

import android.view.View
import android.view.ViewGroup
import android.widget.TextView

/** The catalogue screens under test talk to the back-end stand-in. */
abstract class CatalogScreenTest : StubBackendTest() {

    /** The texts of the TextViews under the view, in layout order. */
    protected fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
