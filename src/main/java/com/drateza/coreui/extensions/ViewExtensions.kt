package com.drateza.coreui.extensions

import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.FragmentActivity
import com.drateza.coreui.screens.admin.AdminConfig

fun View.hide() {
    visibility = View.GONE
}

fun View.show() {
    visibility = View.VISIBLE
}

fun View.setInvisible() {
    visibility = View.INVISIBLE
}

fun View.isVisible() = visibility == View.VISIBLE

fun TextView.setTextAndShow(text: CharSequence?) {
    this.text = text
    show()
}

/**
 * Makes the toolbar the activity's action bar.
 */
fun FragmentActivity?.setToolbar(toolbar: Toolbar) {
    (this as? AppCompatActivity)?.setSupportActionBar(toolbar)
}

/**
 * Shows the text in the frame's first TextView while the admin debug mode is on; hides the frame
 * otherwise.
 */
fun FrameLayout.showDebugInformation(debugInformation: String?) {
    if (AdminConfig.debugModeEnabled) {
        val textView = getChildAt(0) as? TextView ?: TextView(context).also { addView(it) }
        textView.text = debugInformation
        show()
    } else {
        hide()
    }
}
