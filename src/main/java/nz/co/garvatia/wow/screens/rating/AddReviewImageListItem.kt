/*
 * Draws one 60 by 60 dp slot in the review photo list, with its look chosen by the upload status.
 * Tapping asks the callback to remove the slot's image when it has a uri, or to show the image
 * picker when it has none. While uploading, the photo is loaded from its uri with a centred
 * progress spinner and a delete icon drawn over it. Once uploaded, only the photo shows.
 */
package nz.co.garvatia.wow.screens.rating

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.unit.dp

import coil.compose.rememberAsyncImagePainter
import coil.request.ImageRequest

import nz.co.garvatia.wow.R

@Composable
fun AddReviewImageListItem(
    imageUpload: ImageUpload,
    callback: AddImageAdapter.AddImageCallback?
) {
    Box(
        modifier = Modifier
            .height(60.dp)
            .width(60.dp)
            .clickable {
                // A slot with a uri counts as filled whatever its status, so tapping an uploading
                // or uploaded photo removes it instead of opening the picker; with a null callback
                // the tap does nothing.
                if (imageUpload.uri != null) {
                    callback?.removeImage(imageUpload.uri)
                } else {
                    callback?.showImagePickerOption()
                }
            },
        contentAlignment = Alignment.TopStart
    ) {
        when (imageUpload.status) {
            ImageUpload.Status.EMPTY -> Image(
                painter = painterResource(id = R.drawable.empty_photo),
                contentDescription = "Empty review photo",
                modifier = Modifier.fillMaxSize()
            )

            ImageUpload.Status.UPLOADING -> {
                Box(contentAlignment = Alignment.TopStart) {
                    // Coil loads the uri asynchronously and shows the empty-photo drawable until
                    // the image is ready.
                    val request = ImageRequest.Builder(LocalContext.current)
                        .data(imageUpload.uri)
                        .placeholder(R.drawable.empty_photo)
                        .build()
                    Image(
                        painter = rememberAsyncImagePainter(
                            request,
                            contentScale = ContentScale.FillBounds
                        ),
                        contentDescription = "Review photo uploading",
                        modifier = Modifier.fillMaxSize(),
                        contentScale = ContentScale.FillBounds
                    )

                    // Drawn after the photo, the spinner and the icon sit on top of it inside this
                    // inner Box.
                    CircularProgressIndicator(Modifier.align(Alignment.Center))

                    Image(
                        painter = painterResource(id = R.drawable.delete_icon),
                        contentDescription = "Uploading review photo",
                        modifier = Modifier.align(Alignment.TopEnd)
                    )
                }
            }

            // No overlay here, so a finished upload looks like a plain photo; removal still goes
            // through the outer click.
            ImageUpload.Status.UPLOADED -> {
                val request = ImageRequest.Builder(LocalContext.current)
                    .data(imageUpload.uri)
                    .placeholder(R.drawable.empty_photo)
                    .build()
                Image(
                    painter = rememberAsyncImagePainter(
                        request,
                        contentScale = ContentScale.FillBounds
                    ),
                    contentDescription = "Review photo uploading",
                    modifier = Modifier.fillMaxSize(),
                    contentScale = ContentScale.FillBounds
                )
            }
        }
    }
}
