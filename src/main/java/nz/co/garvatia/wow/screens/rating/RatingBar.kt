/*
 * Plain holder for three star counts, each defaulting to zero.
 */
package nz.co.garvatia.wow.screens.rating

data class RatingBar(var starNumber: Int = 0, var starCount: Int = 0, var totalStar: Int = 0)
