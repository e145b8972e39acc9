/*
 * Defines the callbacks that cart view holders use to pass user actions upward, and also inherits
 * the payment-option selection callback from PaymentOptionsAdapter's listener. Of the holders
 * here, CouponViewHolder calls removeCouponFromCart with its bound coupon,
 * DeliveryDetailsViewHolder calls onChangeAddressClicked, and PaymentOptionsViewHolder passes the
 * listener to its adapter. Other methods cover promo entry, contact-detail drafts, delivery
 * instructions, notifications and store picking.
 */
package nz.co.garvatia.wow.screens.cart.adapters.viewholders

import com.drateza.middleware.models.domain.AddressDetailsModel
import com.drateza.middleware.models.domain.Coupon

import nz.co.garvatia.wow.screens.cart.models.CartSection
import nz.co.garvatia.wow.screens.checkout.PaymentCardsAdapter
import nz.co.garvatia.wow.screens.checkout.PaymentOptionsAdapter

interface ICartEventListener : PaymentOptionsAdapter.IPaymentOptionSelectionListner {
    fun onPaymentCardSelected(paymentCard: PaymentCardsAdapter.PaymentCard?)
    fun onInfoClicked(paymentCard: PaymentCardsAdapter.PaymentCard?)
    fun hideKeyboard()
    fun addPromoCodeClicked()
    fun addCouponToCart(couponCode: String)
    fun removeCouponFromCart(coupon: Coupon)
    fun showStoresWithProductEstimatedClickAndCollectAvailabilities()
    fun signatureRequired(isChecked: Boolean)
    fun saveContactDraft(contact: String)
    fun saveFirstNameDraft(firstName: String)
    fun saveLastNameDraft(lastName: String)
    fun saveEmailDraft(email: String)
    fun onEditSectionClicked(cartSection: CartSection)
    fun addDeliveryInstructions(deliveryInstructions: String)
    fun onDeliveryInstructionsClicked(instructions: String?)
    fun onAddAddressClicked()
    /**
     * The parameter is nullable, though DeliveryDetailsViewHolder only ever passes a non-null
     * model.
     */
    fun onChangeAddressClicked(addressDetailsModel: AddressDetailsModel?)
    fun showOrderDiscountDetails()
    fun saveSmsNotificationOptInPreference(enabled: Boolean)
    fun showStorePicker()
}
