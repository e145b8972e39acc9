/*
 * Models one row of the cart and checkout list, where each row is a CartSection built by one of
 * the companion factories. Each factory sets the cart reference plus the one flag or data field
 * that marks the row's kind, such as a heading, coupon, address, instructions, click and collect
 * or loyalty rewards. Spacing and separator rows carry no cart and set only flags inherited from
 * RecyclerViewSection. A consumer tells the row kinds apart by which flag or field is non-null or
 * true, so each factory leaves every other field at its default.
 */
package nz.co.garvatia.wow.screens.cart.models

import com.drateza.middleware.models.domain.AddressDetailsModel
import com.drateza.middleware.models.domain.CartInfo
import com.drateza.middleware.models.domain.CartItem
import com.drateza.middleware.models.domain.Coupon
import com.drateza.middleware.models.request.ClickAndCollectDto
import com.drateza.middleware.models.response.containers.StoreLocationsContainer
import nz.co.garvatia.wow.loyalty.ui.sections.CheckoutRewardSectionItem
import nz.co.garvatia.wow.screens.checkout.PaymentCardsAdapter
import nz.co.garvatia.wow.screens.common.RecyclerViewSection

/**
 * Class to model the cart screen sections
 */
class CartSection(
    var cartInfo: CartInfo?
) : RecyclerViewSection() {
    /**
     * Among the shown factories, only forPriceInfo fills this, copying it from the cart's
     * priceInfo.
     */
    var cartPriceInfo: CartInfo.CartPriceInfo? = null
    val cartItem: CartItem? = null

    private var isClickAndCollectEnabled = true
    private var isDeliveryEnabled = true
    /**
     * Set by forAddressDetailsHeading, forPaymentMethod and couponHeading, and left null by every
     * other factory.
     */
    var sectionHeading: SectionHeading? = null
    var coupon: Coupon? = null
    var isAddCoupon = false
    /**
     * No factory here fills this, so a caller must assign it after creating the section.
     */
    var paymentCards: ArrayList<PaymentCardsAdapter.PaymentCard>? = null
    /**
     * Kept private behind the explicit getter and setter below, but companion factories such as
     * forAddressDetails write it directly, which Kotlin allows inside the same class.
     */
    private var addressDetailsModel: AddressDetailsModel? = null
    var isAddAddress = false
    var isAddDeliveryInstructions = false
    /**
     * Null means the section was not built by forDeliverySignature, since that factory always
     * stores true or false.
     */
    var isSignatureRequired: Boolean? = null
    /**
     * Holds text only when forDeliveryInstructions found non-empty instructions, and otherwise
     * stays null while isAddDeliveryInstructions is set instead.
     */
    private var deliveryInstructions: String? = null
    var isClickAndCollect = false
    var showClickAndCollectEmailInput = false
    var isSmsNotificationOptIn: Boolean? = null
    var storeLocationsContainer: StoreLocationsContainer? = null
    var draftDto: ClickAndCollectDto? = null
    /**
     * No factory here sets this, so it stays null unless a caller assigns it.
     */
    var deliveryMethodTimes: DeliveryMethodTimes? = null
    var isLoyaltyRewards = false
    var loyaltyRewardsSections: ArrayList<CheckoutRewardSectionItem>? = null

    fun getDeliveryInstructions(): String? {
        return deliveryInstructions
    }

    fun setDeliveryInstructions(deliveryInstructions: String?) {
        this.deliveryInstructions = deliveryInstructions
    }

    fun getAddressDetailsModel(): AddressDetailsModel? {
        return addressDetailsModel
    }

    fun setAddressDetailsModel(addressDetailsModel: AddressDetailsModel?) {
        this.addressDetailsModel = addressDetailsModel
    }

    class SectionHeading {
        var title: String? = null
        /**
         * Defaults to 0, which forPaymentMethod keeps, while the address-details and coupon
         * headings both use 2.
         */
        var sectionId: Int = 0
        var isEditable = false
        var editButtonTitle: String? = null
    }

    companion object {
        fun forPriceInfo(cartInfo: CartInfo): CartSection {
            val section = CartSection(cartInfo)
            section.cartPriceInfo = cartInfo.priceInfo
            section.cartInfo = cartInfo
            return section
        }

        fun forAddressDetailsHeading(
            editable: Boolean,
            cartInfo: CartInfo
        ): CartSection {
            val section = CartSection(cartInfo)
            // The title depends only on hasDelivery, so any cart without delivery is titled as
            // click and collect.
            val title = if (cartInfo.hasDelivery())
                "Delivery Details"
            else
                "Click & Collect Details"
            val sectionHeading = SectionHeading()
            sectionHeading.title = title
            sectionHeading.isEditable = editable
            sectionHeading.sectionId = 2
            sectionHeading.editButtonTitle = "Change"
            section.sectionHeading = sectionHeading
            return section
        }

        fun forAddressDetails(cartInfo: CartInfo): CartSection {
            val section = CartSection(cartInfo)

            // For a cart without delivery, the address stays null, and a missing first shipment
            // also leaves it null.
            if (cartInfo.hasDelivery()) {
                val deliveryShipment = cartInfo.firstDeliveryShipment
                section.addressDetailsModel = deliveryShipment?.address
            }
            return section
        }

        /**
         * Layout-only rows pass a null cart, so consumers must not expect cartInfo on them.
         */
        fun verticalSpacing16dp(): CartSection {
            val section = CartSection(null)
            section.isVerticalSpacing16DP = true
            return section
        }

        fun separatorDark(): CartSection {
            val section = CartSection(null)
            section.isSeparatorDark = true
            return section
        }

        fun separatorLight(): CartSection {
            val section = CartSection(null)
            section.isSeparatorLight = true
            return section
        }

        fun forAddAddress(cartInfo: CartInfo?): CartSection {
            val section = CartSection(cartInfo)
            section.isAddAddress = true
            return section
        }

        fun forAddCoupon(cartInfo: CartInfo?): CartSection {
            val section = CartSection(cartInfo)
            section.isAddCoupon = true
            return section
        }

        fun forDeliveryInstructions(cartInfo: CartInfo): CartSection {
            val section = CartSection(cartInfo)
            val deliveryShipment = cartInfo.firstDeliveryShipment
            val instructions = deliveryShipment?.deliveryInstructions
            // A delivery cart with instructions "Leave at door" stores that text. A cart with an
            // empty string, null instructions or no delivery sets isAddDeliveryInstructions, so
            // exactly one of the two is set.
            if (cartInfo.hasDelivery() && !instructions.isNullOrEmpty()) {
                section.deliveryInstructions = instructions
            } else {
                section.isAddDeliveryInstructions = true
            }
            return section
        }

        fun forDeliverySignature(cartInfo: CartInfo): CartSection {
            val section = CartSection(cartInfo)
            // This is true only when the cart has delivery and the first shipment explicitly
            // requires a signature. A null shipment or a null flag gives false, because of the ==
            // true comparison.
            section.isSignatureRequired =
                cartInfo.hasDelivery() &&
                        cartInfo.firstDeliveryShipment?.signatureRequired == true
            return section
        }

        fun forSmsNotificationOptIn(
            cartInfo: CartInfo?,
            smsNotificationOptInPreference: Boolean?
        ): CartSection {
            val section = CartSection(cartInfo)
            // A null preference is stored as null, unchanged.
            section.isSmsNotificationOptIn = smsNotificationOptInPreference
            return section
        }

        fun forClickAndCollect(
            cartInfo: CartInfo?,
            storeLocationsContainer: StoreLocationsContainer?,
            draftDto: ClickAndCollectDto?,
            smsNotificationOptInPreference: Boolean?,
            showClickAndCollectEmailInput: Boolean
        ): CartSection {
            val section = CartSection(cartInfo)
            // This packs everything the click and collect row needs into one section: the store
            // locations, the draft DTO, the SMS preference and whether the email input shows.
            section.isClickAndCollect = true
            section.storeLocationsContainer = storeLocationsContainer
            section.draftDto = draftDto
            section.isSmsNotificationOptIn = smsNotificationOptInPreference
            section.showClickAndCollectEmailInput = showClickAndCollectEmailInput
            return section
        }

        fun forPaymentMethod(cartInfo: CartInfo?): CartSection {
            val section = CartSection(cartInfo)
            val sectionHeading = SectionHeading()
            sectionHeading.title = "Payment Method"
            // sectionId is left at its default of 0 here.
            sectionHeading.isEditable = false
            sectionHeading.editButtonTitle = "Edit"
            section.sectionHeading = sectionHeading
            return section
        }

        fun couponHeading(cartInfo: CartInfo?): CartSection {
            val applied = cartInfo?.coupons
            val section = CartSection(cartInfo)
            val heading = SectionHeading()

            // Two or more applied coupons give "Promo Codes", and one coupon, no coupons or a null
            // list give "Promo Code".
            heading.title = if (applied != null && applied.size > 1)
                "Promo Codes"
            else
                "Promo Code"

            heading.isEditable = false
            heading.sectionId = 2
            heading.editButtonTitle = "Change"

            section.sectionHeading = heading
            return section
        }

        /**
         * Wraps a single coupon, which may be null, with its cart.
         */
        fun from(coupon: Coupon?, cartInfo: CartInfo?): CartSection {
            val section = CartSection(cartInfo)
            section.coupon = coupon
            return section
        }

        fun forLoyaltyRewards(cartInfo: CartInfo): CartSection {
            val section = CartSection(cartInfo)
            section.isLoyaltyRewards = true

            // The list is always non-null, even when the cart has no loyalty rewards. In that case
            // it is empty, and otherwise each reward is wrapped in order.
            val loyaltyRewardsSections = ArrayList<CheckoutRewardSectionItem>()
            cartInfo.loyaltyRewards?.forEach {
                loyaltyRewardsSections.add(CheckoutRewardSectionItem(it))
            }
            section.loyaltyRewardsSections = loyaltyRewardsSections

            return section
        }
    }
}
