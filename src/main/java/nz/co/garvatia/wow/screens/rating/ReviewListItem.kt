/*
 * Holds what one review row shows: rating, author, date, text, attached images, thumbs vote state
 * and counts, and replies.
 */
package nz.co.garvatia.wow.screens.rating

data class ReviewListItem(
    val reviewId: Int,
    val stars: Float,
    val reviewerName: String,
    val reviewDate: String,
    val title: String,
    val text: String,
    val mediaList: List<ImageUpload>,
    val hasVotedThumbsUp: Boolean,
    val hasVotedThumbsDown: Boolean,
    val thumbsUpCount: Int,
    val thumbsDownCount: Int,
    val responses: List<ReviewResponseItem>
)
