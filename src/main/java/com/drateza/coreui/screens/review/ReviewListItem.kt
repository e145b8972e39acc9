/*
 * Holds the display data for one review in a review list, including rating, text, media, vote
 * state and counts, and responses.
 */
package com.drateza.coreui.screens.review

import com.drateza.middleware.models.domain.Review

/**
 * When omitted, the vote flags default to false and the private syndication details to not
 * syndicated with no source.
 */
data class ReviewListItem(
    val reviewId: Int,
    val stars: Float,
    val reviewerName: String,
    val reviewDate: String,
    val title: String,
    val text: String,
    val mediaList: List<Review.MediaType>,
    val hasVotedThumbsUp: Boolean = false,
    val hasVotedThumbsDown: Boolean = false,
    val thumbsUpCount: Int,
    val thumbsDownCount: Int,
    val responses: List<Any>,
    private val isSyndicated: Boolean = false,
    private val syndicationSource: Review.SyndicationSource? = null
)
