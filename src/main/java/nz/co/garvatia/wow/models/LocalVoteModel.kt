/*
 * Holds one review's vote count and its thumbs-up and thumbs-down flags.
 */
package nz.co.garvatia.wow.models

data class LocalVoteModel(
    val reviewId: Int,
    val voteCount: Int = 0,
    val isThumbsUp: Boolean = false,
    val isThumbsDown: Boolean = false
)
