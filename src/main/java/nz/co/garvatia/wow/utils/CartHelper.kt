/*
 * Answers cart and checkout questions for the UI from a CartInfo and limits held in ConfigManager.
 * It sorts server flash messages into cart, checkout and other groups by exact type string. It
 * also formats a message for removed coupons, checks delivery and click-and-collect phone numbers
 * against the configured mobile prefixes, and tests the order amount against the Zip part-pay
 * limits. Every method handles a null or empty input by returning an empty list, null or false
 * rather than failing.
 */
package nz.co.garvatia.wow.utils

import com.drateza.middleware.PhoneNumberUtil
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.PhoneModel
import nz.co.garvatia.wow.ConfigManager

class CartHelper internal constructor(private val configManager: ConfigManager) {

    /**
     * A null list gives an empty list. Types are matched as exact, case-sensitive strings.
     */
    fun getCartFlashShipmentErrors(shipments: List<CartInfo.Flash>?): List<CartInfo.Flash> {
        return (shipments ?: emptyList()).filter { shipment ->
            when (shipment.type) {
                "InvalidShippingMethod" -> true
                "ShipmentShipmentClash" -> true
                "InvalidGMPShippingAddress" -> true
                "ShipmentProductClash" -> true
                "ShippingMethodNone" -> true
                else -> false
            }
        }
    }

    /**
     * "InvalidGMPShippingAddress" appears in both this list and the cart list, so one flash can be
     * reported in both places.
     */
    fun getCheckoutFlashShipmentErrors(shipments: List<CartInfo.Flash>?): List<CartInfo.Flash> {
        return (shipments ?: emptyList()).filter { shipment ->
            when (shipment.type) {
                "IncompleteDeliveryAddress" -> true
                "InvalidGMPShippingAddress" -> true
                else -> false
            }
        }
    }

    fun getOtherCartOrCheckoutFlashErrors(shipments: List<CartInfo.Flash>?): List<CartInfo.Flash> {
        return (shipments ?: emptyList()).filter { shipment ->
            when (shipment.type) {
                "NonEssentialsRestriction" -> true
                else -> false
            }
        }
    }

    /**
     * Returns null when there are no removed coupons. Otherwise it lists the codes in order. ["A",
     * "B"] gives "Coupons : A, B not applied", and ["X"] gives "Coupon : X not applied".
     */
    fun getRemovedCouponsMessage(cartInfo: CartInfo?): String? {
        var message: String? = null
        val removedCouponCodes = cartInfo?.removedCoupons
        if (!removedCouponCodes.isNullOrEmpty()) {
            val msgBuilder = StringBuilder()
            msgBuilder.append(
                if (removedCouponCodes.size > 1) "Coupons" else "Coupon"
            ).append(" :")
            var codeAdded = false
            for (couponCode in removedCouponCodes) {
                if (codeAdded) {
                    msgBuilder.append(",")
                }
                msgBuilder.append(" ").append(couponCode)

                codeAdded = true
            }
            msgBuilder.append(" ").append("not applied")
            message = msgBuilder.toString()
        }
        return message
    }

    /**
     * Returns false without a valid delivery address or a phone number. The address's home phone
     * is the number checked against the mobile prefixes.
     */
    fun hasValidDeliveryMobileNumber(cartInfo: CartInfo): Boolean {
        return if (cartInfo.hasValidDeliveryAddress()) {
            val deliveryShipment = cartInfo.firstDeliveryShipment
            val homePhone = deliveryShipment?.address?.homePhone
            validateMobileNumber(homePhone)
        } else {
            false
        }
    }

    /**
     * The number checked comes from the pickup person on the first click-and-collect shipment.
     */
    fun hasValidClickAndCollectMobileNumber(cartInfo: CartInfo): Boolean {
        return if (cartInfo.hasClickAndCollect()) {
            val clickAndCollectShipment = cartInfo.firstClickAndCollectShipment
            val homePhone = clickAndCollectShipment?.pickupPerson?.homePhone
            validateMobileNumber(homePhone)
        } else {
            false
        }
    }

    /**
     * Checks only the unformatted number's prefix against the prefixes configured in
     * ConfigManager.
     */
    private fun validateMobileNumber(model: PhoneModel?): Boolean {
        return if (model != null) {
            val mobile = model.phoneNumberUnFormatted
            PhoneNumberUtil.isValidMobileNumberPrefix(mobile, configManager.mobileNumberPrefixes)
        } else {
            false
        }
    }

    /**
     * Returns false when the cart has no price info. An upper limit of 0 or below, or a negative
     * lower limit, means no limit, so the amount is accepted. Otherwise the total must fall inside
     * the inclusive range. With limits 10 and 1000, a total of 1000 passes and 1000.01 fails.
     */
    fun validatePartPayAmount(cartInfo: CartInfo): Boolean {
        var result = false
        val priceInfo = cartInfo.priceInfo
        if (priceInfo != null) {
            val partPayUpperLimit = configManager.partPayUpperLimit
            val partPayLowerLimit = configManager.partPayLowerLimit
            if (partPayUpperLimit <= 0 || partPayLowerLimit < 0) {
                result = true
            } else {
                val currentAmount = priceInfo.total
                result = currentAmount <= partPayUpperLimit && currentAmount >= partPayLowerLimit
            }
        }
        return result
    }

    /**
     * Compares balanceToPay against the limits, and returns null when the amount is in range or
     * the cart has no price info. In "$$partPayUpperLimit", the first $ is a literal dollar sign
     * placed before the limit's value.
     */
    fun getPartPayValidationMessage(cartInfo: CartInfo): String? {
        var message: String? = null
        val priceInfo = cartInfo.priceInfo
        if (priceInfo != null) {
            val partPayUpperLimit = configManager.partPayUpperLimit
            val partPayLowerLimit = configManager.partPayLowerLimit
            val currentAmount = priceInfo.balanceToPay
            message = if (currentAmount > partPayUpperLimit) {
                "Zip is not available for orders above $$partPayUpperLimit"
            } else if (currentAmount < partPayLowerLimit) {
                "Zip is not available for orders below $$partPayLowerLimit"
            } else {
                null
            }
        }
        return message
    }
}
