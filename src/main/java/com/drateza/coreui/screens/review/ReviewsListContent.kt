/*
 * Shows a review's media as a horizontal scrolling row of fixed-size thumbnails. Each thumbnail
 * URL is loaded asynchronously with a crossfade, and a local loading drawable is shown until it
 * arrives. MediaList walks the review item's media list and picks a renderer for each entry by its
 * runtime type: photos go to MediaPhoto, videos to MediaVideo, and any other type draws nothing.
 * Taps go back out through callbacks: a photo tap reports the context, the tapped index and the
 * whole list, while a video tap reports only that item.
 */
package com.drateza.coreui.screens.review

import android.content.Context
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.itemsIndexed
import androidx.compose.material.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp
import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest
import com.drateza.coreui.R
import com.drateza.middleware.models.domain.Review

@Composable
fun MediaVideo(
    video: Review.Video,
    onVideoClicked: () -> Unit
) {
    Box(
        modifier = Modifier
            .height(100.dp)
            .width(120.dp)
            .clickable { onVideoClicked() },
        contentAlignment = Alignment.TopStart
    ) {
        // The loading placeholder stays visible until the thumbnail request completes.
        val painter = rememberAsyncImagePainter(
            model = ImageRequest.Builder(LocalContext.current)
                .data(video.thumbnailUrl)
                .crossfade(true)
                .placeholder(R.drawable.photo_loading_small)
                .build(),
            contentScale = ContentScale.FillBounds,

            )
        Image(
            painter = painter,
            contentDescription = "Review Video",
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )

        // This is declared after the thumbnail so it draws on top of it, centered.
        // ContentScale.None keeps the icon at its own size instead of stretching it to the 120 by
        // 100 box.
        Image(
            painter = painterResource(R.drawable.play_button),
            contentDescription = "Review Video Play Button",
            modifier = Modifier
                .wrapContentSize()
                .align(Alignment.Center),
            contentScale = ContentScale.None
        )
    }
}

@Composable
fun MediaList(
    reviewListItem: ReviewListItem,
    onImageClicked: (context: Context, index: Int, mediaList: List<Review.MediaType>) -> Unit,
    onVideoClicked: ((video: Review.MediaType) -> Unit)?
) {
    // The context is read here because LocalContext.current can only be read during composition,
    // not inside the click lambda that uses it.
    val context = LocalContext.current
    LazyRow(
        contentPadding = PaddingValues(start = 16.dp, top = 8.dp, end = 16.dp),
        horizontalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        // Media ids must be unique within the list, because LazyRow rejects duplicate item keys.
        itemsIndexed(
            items = reviewListItem.mediaList,
            key = { _: Int, mediaType: Review.MediaType -> mediaType.id }
        ) { index, mediaType ->
            when (mediaType) {
                is Review.Photo -> {
                    // The index is the position in the full mediaList, skipped types included. For
                    // [video, photo], tapping the photo passes index 1.
                    MediaPhoto(
                        mediaType = mediaType,
                        onImageClicked = {
                            onImageClicked(context, index, reviewListItem.mediaList)
                        }
                    )
                }
                is Review.Video -> {
                    // When onVideoClicked is null, the box still responds to taps but nothing
                    // happens.
                    MediaVideo(
                        video = mediaType,
                        onVideoClicked = {
                            onVideoClicked?.invoke(mediaType)
                        }
                    )
                }
                else -> {}
            }
        }
    }
}

@Composable
fun MediaPhoto(
    mediaType: Review.Photo,
    onImageClicked: () -> Unit
) {
    // Photos use a 100 dp square, while videos use a 120 by 100 dp box.
    Surface(
        modifier = Modifier
            .size(100.dp)
            .clickable { onImageClicked() }
    ) {
        val painter = rememberAsyncImagePainter(
            model = ImageRequest.Builder(LocalContext.current)
                .data(mediaType.thumbnailUrl)
                .crossfade(true)
                .placeholder(R.drawable.photo_loading_small)
                .build(),
            contentScale = ContentScale.FillBounds,

            )
        Image(
            painter = painter,
            contentDescription = "Review Photo",
            modifier = Modifier
                .fillMaxSize(),
            contentScale = ContentScale.FillBounds
        )
    }
}
