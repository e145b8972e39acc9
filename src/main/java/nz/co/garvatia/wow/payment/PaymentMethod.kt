/*
 * Maps payment methods to the card-type strings used at checkout and back again; getPaymentMethod
 * reverses cardType.
 */
package nz.co.garvatia.wow.payment

import com.drateza.middleware.AppConfig

enum class PaymentMethod {
    CreditCard, DiscountCard, PartPay;

    val cardType: String
        get() = when (this) {
            CreditCard -> "CreditCard"
            DiscountCard -> "TWGFS"
            PartPay -> "PartPay"
        }

    companion object {
        fun getPaymentMethod(cardType: String, type: AppConfig.PaymentType?): PaymentMethod {
            return when {
                cardType.equals("CreditCard", ignoreCase = true) -> CreditCard
                cardType.equals("TWGFS", ignoreCase = true) -> DiscountCard
                cardType.equals("PartPay", ignoreCase = true) -> PartPay
                // This is reached only when no fixed name matched, ignoring case; here cardType
                // must equal the configured value exactly, and any miss gives CreditCard.
                type != null -> when (cardType) {
                    type.warehouseMoney -> DiscountCard
                    type.zip -> PartPay
                    else -> CreditCard
                }
                else -> CreditCard
            }
        }
    }
}
