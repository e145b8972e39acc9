/*
 * Callback for review media taps: photos arrive as a list plus a start position, and videos arrive
 * singly.
 */
package nz.co.garvatia.wow.screens.rating;

import com.drateza.middleware.models.domain.Review;

import java.util.List;

public interface OnMediaClickListener {

    void onMediaPhotoClicked(List<Review.Photo> list, int startingOrder);

    void onMediaVideoClicked(Review.Video video);
}
