/*
 * Holds the order, customer and tracking identifiers, product-mix flags and shipping choice for
 * one survey, all Serializable.
 */
package nz.co.garvatia.wow.screens.checkout.survey

import java.io.Serializable

data class SurveyParamData(
        val loyaltyId: String?,
        val crmId: String?,
        val orderId: String?,
        val gaId: String?,
        val hasTwlProducts: Boolean,
        val hasMpProducts: Boolean,
        val shippingValue: SurveyShippingValue?
) : Serializable
