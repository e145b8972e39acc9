/*
 * Texts for location-hint events: one category and five actions, each in label.
 */
package nz.co.garvatia.wow.infrastructure.analytics

enum class AnalyticsLocationHints(val label: String) {
    CATEGORY_LOCATION_HINTS("Location Hints"),
    ACTION_HINT_VIEWED_STOCK_AVAILABILITY("Hint Viewed Stock Availability"),
    ACTION_PRODUCT_FOUND("Product Found"),
    ACTION_PRODUCT_NOT_FOUND("Product Not Found"),
    /**
     * The photo actions come as a matched/not-matching pair.
     */
    ACTION_PHOTO_MATCHED("Photo Matched"),
    ACTION_PHOTO_NOT_MATCHING("Photo Not Matching")
}
