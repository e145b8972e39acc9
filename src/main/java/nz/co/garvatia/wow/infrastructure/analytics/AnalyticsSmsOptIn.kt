/*
 * SMS opt-in texts for checkout events: one category, one action and four labels.
 */
package nz.co.garvatia.wow.infrastructure.analytics

enum class AnalyticsSmsOptIn(val label: String) {
    CATEGORY_CHECKOUT("Checkout"),
    ACTION_OPT_IN("SMS Opt In"),
    LABEL_YES("Yes"),
    LABEL_NO("No"),
    LABEL_HIDDEN("Hidden"),
    LABEL_LANDLINE("Landline")
}
