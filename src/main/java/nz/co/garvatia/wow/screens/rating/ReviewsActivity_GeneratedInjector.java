/*
 * Declares one method that injects dependencies into a given ReviewsActivity instance.
 */
package nz.co.garvatia.wow.screens.rating;

public interface ReviewsActivity_GeneratedInjector {
  void injectReviewsActivity(ReviewsActivity reviewsActivity);
}
