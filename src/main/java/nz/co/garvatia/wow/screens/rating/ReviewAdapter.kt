/*
 * Shows a list of reviews in a RecyclerView, with one inflated row for each ReviewListItem.
 * ListAdapter compares old and new lists through the companion's diff callback. It calls
 * onBindViewHolder only for rows that are new or changed, and that call hands the item to
 * ViewHolder.bind. Each holder looks up its views once and owns a nested vertical list for
 * responses. Because holders are reused across items, every bind rewrites every view. Thumb taps
 * go out through Callback with the review id, and media taps go through OnMediaClickListener from
 * a Compose media list.
 */
package nz.co.garvatia.wow.screens.rating

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView
import com.drateza.coreui.screens.review.MediaList
import com.drateza.coreui.screens.review.ReviewListItem
import com.drateza.middleware.models.domain.Review
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.screens.rating.scroller.ReviewResponsesListAdapter

internal class ReviewAdapter(
    private val callback: Callback,
    private val onMediaClickListener: OnMediaClickListener,
) : ListAdapter<ReviewListItem, ReviewAdapter.ViewHolder>(diffUtil) {

    /**
     * Inflates the row without attaching it, because the RecyclerView adds it itself; every holder
     * shares the same callback and media listener.
     */
    override
    fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.row_review_item, parent, false)
        return ViewHolder(view, callback, onMediaClickListener)
    }

    override
    fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(getItem(position))
    }


    /**
     * Holds one row's views; the field lookups below run once per holder rather than on each bind.
     */
    internal class ViewHolder(
        itemView: View,
        private val callback: Callback,
        val onMediaClickListener: OnMediaClickListener,
    ) : RecyclerView.ViewHolder(itemView) {

        private val ratingBar: android.widget.RatingBar = itemView.findViewById(R.id.rating_star)
        private val userName: TextView = itemView.findViewById(R.id.username)
        private val dateTime: TextView = itemView.findViewById(R.id.date)
        private val title: TextView = itemView.findViewById(R.id.title)
        private val text: TextView = itemView.findViewById(R.id.text)
        private val thumbsUp = itemView.findViewById<View>(R.id.thumbs_up)
        private val thumbsUpCount: TextView = itemView.findViewById(R.id.thumbs_up_count)
        private val thumbsDownCount: TextView = itemView.findViewById(R.id.thumbs_down_count)
        private val thumbsDown = itemView.findViewById<View>(R.id.thumbs_down)
        private val imageThumbsUp = itemView.findViewById<ImageView>(R.id.iv_thumbs_up)
        private val imageThumbsDown = itemView.findViewById<ImageView>(R.id.iv_thumbs_down)
        private val responsesRecyclerView = itemView.findViewById<RecyclerView>(R.id.responses_list)
        /**
         * Each holder creates its own responses adapter, so the nested lists of different rows do
         * not share state.
         */
        private val responsesListAdapter = ReviewResponsesListAdapter()

        init {
            responsesRecyclerView.layoutManager = LinearLayoutManager(itemView.context, RecyclerView.VERTICAL, false)
            responsesRecyclerView.adapter = responsesListAdapter
        }

        /**
         * Sets every view from the item on each call. Each optional view is switched both to GONE
         * and back to VISIBLE, because a reused holder still carries the previous item's state.
         */
        fun bind(reviewListItem: ReviewListItem) {
            with(reviewListItem) {
                ratingBar.rating = stars
                userName.text = reviewerName

                with(dateTime) {
                    when {
                        // An empty date hides the view and leaves the old text in place, unseen.
                        reviewDate.isEmpty() -> visibility = View.GONE
                        else -> {
                            text = reviewDate
                            visibility = View.VISIBLE
                        }
                    }
                }

                // The qualifier is needed because inside with(reviewListItem) a bare title would
                // resolve to the item's field, not the TextView.
                with(this@ViewHolder.title) {
                    when {
                        reviewListItem.title.isEmpty() -> visibility = View.GONE
                        else -> {
                            text = reviewListItem.title
                            visibility = View.VISIBLE
                        }
                    }
                }

                with(this@ViewHolder.text) {
                    when {
                        reviewListItem.text.isEmpty() -> visibility = View.GONE
                        else -> {
                            text = reviewListItem.text
                            visibility = View.VISIBLE
                        }
                    }
                }

                with(itemView.findViewById<ComposeView>(R.id.compose_media_list)) {
                    visibility = when {
                        mediaList.isEmpty() -> View.GONE
                        else -> View.VISIBLE
                    }
                    setContent {
                        // Keyed on the listener so Compose keeps the same lambda across
                        // recompositions; taps on anything but a Review.Video are ignored.
                        val onVideoClick = remember(onMediaClickListener) {
                            { media: Review.MediaType -> if (media is Review.Video) onMediaClickListener.onMediaVideoClicked(media) }
                        }
                        // Photo taps pass on only the Review.Photo entries of the list, together
                        // with the tapped position.
                        MediaList(
                            reviewListItem,
                            remember(this@ViewHolder) {
                                { _: Context, position: Int, mediaList ->
                                    onMediaClickListener.onMediaPhotoClicked(mediaList.filterIsInstance<Review.Photo>(), position)
                                }
                            },
                            onVideoClick
                        )
                    }
                }

                // Listeners are replaced on each bind, so a tap reports the review now shown
                // rather than one bound earlier to this holder.
                thumbsUp.setOnClickListener { callback.onThumbsUp(reviewId) }
                thumbsDown.setOnClickListener { callback.onThumbsDown(reviewId) }
                // The qualifiers pick the views, while the right-hand names are the item's counts.
                this@ViewHolder.thumbsUpCount.text = thumbsUpCount.toString()
                this@ViewHolder.thumbsDownCount.text = thumbsDownCount.toString()

                // A filled icon marks the user's own vote; for example, hasVotedThumbsUp true with
                // hasVotedThumbsDown false fills only the up icon.
                imageThumbsUp.setImageResource(
                    when {
                        hasVotedThumbsUp -> R.drawable.ic_thumb_filled_up
                        else -> R.drawable.ic_thumb_up
                    }
                )

                imageThumbsDown.setImageResource(
                    when {
                        hasVotedThumbsDown -> R.drawable.ic_thumb_filled_down
                        else -> R.drawable.ic_thumb_down
                    }
                )

                with(responsesRecyclerView) {
                    when {
                        responses.isEmpty() -> visibility = View.GONE
                        else -> {
                            visibility = View.VISIBLE
                            // Only entries of type ReviewResponseItem reach the nested adapter;
                            // with no responses the view is hidden and keeps its old list.
                            responsesListAdapter.submitList(responses.filterIsInstance<ReviewResponseItem>())
                        }
                    }
                }
            }
        }
    }

    internal companion object {

        /**
         * Rows count as the same review when reviewId matches, and they need a rebind when equals
         * differs. For example, a review whose thumbsUpCount goes from 3 to 4 keeps its row and is
         * rebound in place.
         */
        private val diffUtil = object : DiffUtil.ItemCallback<ReviewListItem>() {

            override
            fun areItemsTheSame(oldItem: ReviewListItem, newItem: ReviewListItem): Boolean {
                return oldItem.reviewId == newItem.reviewId
            }

            override
            fun areContentsTheSame(oldItem: ReviewListItem, newItem: ReviewListItem): Boolean {
                return oldItem == newItem
            }
        }

    }

    /**
     * Receives thumb taps, reported with the id of the tapped review.
     */
    internal interface Callback {

        fun onThumbsUp(reviewId: Int)

        fun onThumbsDown(reviewId: Int)

    }

}
