/*
 * Defines a closed set of three shipping choices, each a singleton with a fixed string value.
 */
package nz.co.garvatia.wow.screens.checkout.survey

import java.io.Serializable

sealed class SurveyShippingValue(val value: String) : Serializable {
    object Delivery : SurveyShippingValue("delivery")
    object FastPickup : SurveyShippingValue("fastPickup")
    object Pickup : SurveyShippingValue("pickup")
}
