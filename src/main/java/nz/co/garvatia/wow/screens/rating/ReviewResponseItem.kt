/*
 * A reply attached to a review, with its date and text.
 */
package nz.co.garvatia.wow.screens.rating

data class ReviewResponseItem(
    val responseDate: String,
    val text: String
)
