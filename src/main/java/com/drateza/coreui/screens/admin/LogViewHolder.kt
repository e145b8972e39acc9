/*
 * Binds one log line into a RecyclerView row, bolding and tinting the first occurrence of the
 * current filter text. It also wires a long-press dialog that either copies the line to the
 * clipboard or starts a share intent titled with the app name. Because rows are recycled, each
 * bind call replaces both the displayed text and the long-click listener, so the dialog always
 * acts on the entry most recently bound.
 */
package com.drateza.coreui.screens.admin

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.style.BackgroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.drateza.coreui.R
import com.synovo.common.utils.DisplayUtil
import com.synovo.common.utils.ShareUtils

class LogViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    /**
     * Looked up once per holder and reused across every bind.
     */
    private val tvLogEntry = itemView.findViewById<TextView>(R.id.tv_log_entry)

    fun bind(logEntry: LogEntry, filter: String) {
        // Example: data "GET /cart 200" with filter "cart" gives startIndex 5 and endIndex 9; an
        // empty filter gives 0 and 0, so the endIndex check leaves the text plain, and no match
        // gives -1.
        val startIndex = logEntry.data.indexOf(filter)
        val endIndex = startIndex + filter.length
        // Highlight the first match of the filter text
        if (startIndex >= 0 && endIndex > 0) {
            // Both spans cover the same half-open range from startIndex to endIndex, with no span
            // flags set.
            val spannableStringBuilder = SpannableStringBuilder(logEntry.data)
            spannableStringBuilder.setSpan(
                    StyleSpan(Typeface.BOLD),
                    startIndex,
                    endIndex,
                    0
            )
            spannableStringBuilder.setSpan(
                    BackgroundColorSpan(ContextCompat.getColor(itemView.context, R.color.colorPrimary)),
                    startIndex,
                    endIndex,
                    0
            )
            tvLogEntry.text = spannableStringBuilder
        } else {
            tvLogEntry.text = logEntry.data
        }
        // Returning true at the end consumes the long press, so no ordinary click follows it.
        tvLogEntry.setOnLongClickListener { view ->
            val appName = itemView.context.getString(R.string.app_name)
            val alertDialog = MaterialAlertDialogBuilder(view.context)
                .setTitle("Log Entry")
                .setMessage("Please select an option")
                .setPositiveButton("Copy to Clipboard") { _, _ ->
                    DisplayUtil.copyToClipboard(logEntry.data)
                }
                .setNegativeButton("Email") { _, _ ->
                    view.context.startActivity(ShareUtils.getShareIntentForText(appName, logEntry.data))
                }
                .create()
            alertDialog.show()
            // The buttons only exist once the dialog has been shown, so restyling has to come
            // after show(); before it, getButton would return null.
            val positiveButton = alertDialog.getButton(AlertDialog.BUTTON_POSITIVE)
            val negativeButton = alertDialog.getButton(AlertDialog.BUTTON_NEGATIVE)
            positiveButton.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.transparent))
            positiveButton.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            negativeButton.setBackgroundColor(ContextCompat.getColor(itemView.context, R.color.transparent))
            negativeButton.setTextColor(ContextCompat.getColor(itemView.context, R.color.colorPrimary))
            true
        }
    }
}
