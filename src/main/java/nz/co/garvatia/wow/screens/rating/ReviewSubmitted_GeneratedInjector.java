/*
 * Declares one method that injects dependencies into a given ReviewSubmitted instance.
 */
package nz.co.garvatia.wow.screens.rating;

public interface ReviewSubmitted_GeneratedInjector {
  void injectReviewSubmitted(ReviewSubmitted reviewSubmitted);
}
