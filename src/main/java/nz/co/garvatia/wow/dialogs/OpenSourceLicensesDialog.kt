/*
 * Shows a page bundled with the app in a WebView placed inside an AlertDialog that has a title and
 * an OK button.
 */
package nz.co.garvatia.wow.dialogs

import android.app.Dialog
import android.os.Bundle
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.DialogFragment
import nz.co.garvatia.wow.R

/**
 * The open-source libraries the app is built with and their licences (assets/open_source_licenses.html).
 */
class OpenSourceLicensesDialog : DialogFragment() {

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        // A new WebView is created each time the dialog is built, for example after rotation, and
        // it is the dialog's whole body.
        val webView = WebView(requireContext())
        webView.loadUrl("file:///android_asset/open_source_licenses.html")
        // The OK button only dismisses the dialog. The WebView needs no other handling.
        return AlertDialog.Builder(requireContext())
            .setTitle(R.string.open_source_licenses)
            .setView(webView)
            .setPositiveButton(android.R.string.ok) { dialog, _ -> dialog.dismiss() }
            .create()
    }
}
