/*
 * Declares one method that injects dependencies into a given AddReviewActivity instance.
 */
package nz.co.garvatia.wow.screens.rating;

public interface AddReviewActivity_GeneratedInjector {
  void injectAddReviewActivity(AddReviewActivity addReviewActivity);
}
