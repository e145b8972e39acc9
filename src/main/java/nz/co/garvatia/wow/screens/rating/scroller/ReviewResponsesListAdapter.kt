/*
 * Shows a list of review responses, each row giving the response text and, when present, its date.
 * ListAdapter diffs each submitted list against the last one using the equality-based callback
 * below. Rows are created from row_response in onCreateViewHolder and filled through
 * ViewHolder.bind.
 */
package nz.co.garvatia.wow.screens.rating.scroller

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import nz.co.garvatia.wow.screens.rating.ReviewResponseItem
import nz.co.garvatia.wow.R

class ReviewResponsesListAdapter :
    ListAdapter<ReviewResponseItem, ReviewResponsesListAdapter.ViewHolder>(
        object : DiffUtil.ItemCallback<ReviewResponseItem>() {
            /**
             * Items are matched by full equality, so an item whose fields change counts as one
             * removed and one inserted rather than as a changed row.
             */
            override fun areItemsTheSame(
                oldItem: ReviewResponseItem,
                newItem: ReviewResponseItem
            ): Boolean {
                return oldItem == newItem
            }

            /**
             * DiffUtil only asks this for pairs that areItemsTheSame already found equal, so it
             * returns true on every call.
             */
            override fun areContentsTheSame(
                oldItem: ReviewResponseItem,
                newItem: ReviewResponseItem
            ): Boolean {
                return oldItem == newItem
            }
        }
    ) {

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_response, parent, false)

        return ViewHolder(view)
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        private val text: TextView = itemView.findViewById(R.id.text)
        private val dateTime: TextView = itemView.findViewById(R.id.date)

        fun bind(responseItem: ReviewResponseItem) {
            text.text = responseItem.text
            // Inside apply, `text` resolves to the date view's own text rather than the holder's
            // text field, because the receiver's member takes priority.
            dateTime.apply {
                // An empty date hides the view. The else branch sets VISIBLE again because a
                // recycled holder may still be hidden from an earlier row.
                if (responseItem.responseDate.isEmpty()) {
                    visibility = View.GONE
                } else {
                    text = responseItem.responseDate
                    visibility = View.VISIBLE
                }
            }
        }
    }
}
