/*
 * Builds a Snackbar with white message and action text; showSnackBarError uses it, then adds an
 * optional action and a three-line limit.
 */
package nz.co.garvatia.wow.shared

import android.graphics.Color
import android.view.View
import android.widget.TextView

import com.google.android.material.snackbar.Snackbar

import nz.co.garvatia.wow.R

object WHSnackbar {
    fun make(view: View, text: CharSequence, duration: Int): Snackbar {
        val snackbar = Snackbar.make(view, text, duration)
        snackbar.setActionTextColor(Color.WHITE)
        (snackbar.view.findViewById(R.id.snackbar_text) as TextView).setTextColor(Color.WHITE)

        return snackbar
    }
}
