/*
 * Holds the log viewer's lines in one mutable list that the fragment clears and appends to
 * directly. Each row is inflated from list_item_log_entry and bound together with the current
 * filter string.
 */
package com.drateza.coreui.screens.admin

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.R

class LogsAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    val logEntries = mutableListOf<LogEntry>()
    var filter: String = ""

    fun addLogEntry(logEntry: LogEntry) {
        logEntries.add(logEntry)
        // Notifies only the new last position; a third entry, for example, is announced at index
        // 2.
        notifyItemInserted(logEntries.size - 1)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder =
        LayoutInflater.from(parent.context).let { LogViewHolder(it.inflate(viewType, parent, false)) }

    override fun getItemCount() = logEntries.size

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, position: Int) {
        (viewHolder as? LogViewHolder)?.bind(logEntries[position], filter)
    }

    /**
     * The layout id doubles as the view type, so onCreateViewHolder can inflate it directly.
     */
    override fun getItemViewType(position: Int) = R.layout.list_item_log_entry

}
