/*
 * Custom analytics parameter names. Their labels are snake_case, unlike the title-case texts in
 * the other enums.
 */
package nz.co.garvatia.wow.infrastructure.analytics

enum class CustomParam(val label: String) {
    SIGNUP_TRIGGER("signup_trigger"),
    SIGNUP_METHOD("signup_method")
}
