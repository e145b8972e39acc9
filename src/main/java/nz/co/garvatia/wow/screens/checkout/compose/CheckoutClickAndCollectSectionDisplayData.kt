/*
 * Holds the click-and-collect section's display state: branch name and delivery times, contact
 * fields each paired with a nullable error message, a text-updates flag and a guest flag.
 */
package nz.co.garvatia.wow.screens.checkout.compose

import nz.co.garvatia.wow.screens.cart.models.DeliveryMethodTimes

data class CheckoutClickAndCollectSectionDisplayData(
    val branchName: String?,
    val branchError: String? = null,
    val branchDeliveryMethodTimes: DeliveryMethodTimes?,
    val firstName: String = "",
    val firstNameError: String? = null,
    val lastName: String = "",
    val lastNameError: String? = null,
    val email: String = "",
    val emailError: String? = null,
    val contactNumber: String = "",
    val contactNumberError: String? = null,
    val sendOrderUpdateTexts: Boolean,
    val isGuest: Boolean
)
