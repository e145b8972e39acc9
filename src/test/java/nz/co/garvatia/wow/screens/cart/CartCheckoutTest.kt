package nz.co.garvatia.wow.screens.cart

import android.app.Activity
import android.content.Intent
import android.view.View
import android.webkit.WebView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import com.drateza.middleware.models.response.containers.DeliveryMethod
import java.net.HttpURLConnection
import java.net.URL
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.payment.PaymentMethod
import nz.co.garvatia.wow.screens.AccountJourney
import nz.co.garvatia.wow.screens.startTheApp
import nz.co.garvatia.wow.screens.waitUntil
import nz.co.garvatia.wow.screens.checkout.CartOperation
import nz.co.garvatia.wow.screens.checkout.CartOperationContext
import nz.co.garvatia.wow.screens.checkout.CheckoutActivity
import nz.co.garvatia.wow.screens.checkout.DeliveryAddressActivity
import nz.co.garvatia.wow.screens.checkout.PaymentsActivity
import nz.co.garvatia.wow.screens.checkout.SuccessfulPurchaseActivity
import nz.co.garvatia.wow.screens.orders.OrderHistoryActivity
import nz.co.garvatia.wow.screens.orders.adapters.OrderHistoryAdapter
import nz.co.garvatia.wow.screens.stores.StorePickerActivity
import nz.co.garvatia.wow.screens.texts
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowActivity.IntentForResult

/**
 * The cart and checkout of a signed-in shopper against the back-end stand-in: the journey from a
 * product in the cart to the order number, then the cart's rules it rests on.
 */
@RunWith(RobolectricTestRunner::class)
class CartCheckoutTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AccountJourney.useStandIn()
    }

    @Before
    fun resetBackend() = AccountJourney.resetBackend()

    @Test
    fun cartCouponsDeliveryAddressAndPaymentEndInTheOrderNumber() {
        val cart = signedInCartWith("P111", quantity = 1)
        val checkoutModel = cart.checkoutViewModel
        cart.onQuantityChanged(checkoutModel.cartInfo!!.cartItems!!.single(), 2)
        waitUntil { checkoutModel.cartInfo?.cartItems?.single()?.quantity == 2 }

        // SAVE10 (10% off from $50) applies to the two kettles; EXPIRED5 is refused and the app says why.
        cart.addCouponToCart("SAVE10")
        waitUntil { checkoutModel.cartInfo?.coupons?.any { it.couponCode == "SAVE10" && it.valid } == true }
        cart.addCouponToCart("EXPIRED5")
        waitUntil { "The coupon code EXPIRED5 has expired" in cart.window.decorView.texts() }
        assertEquals(listOf("SAVE10"), checkoutModel.cartInfo?.coupons?.map { it.couponCode })

        // Checkout, with a saved delivery address chosen on the address list.
        cart.onContinueCheckoutClicked()
        val checkoutController = Robolectric.buildActivity(CheckoutActivity::class.java, awaitStarted(cart).intent).setup()
        val checkout = checkoutController.get()
        waitUntil { checkout.checkoutViewModel.cartInfo != null }
        checkout.onChangeDeliveryAddressClicked()
        val addressRequest = awaitStarted(checkout)
        val addresses = Robolectric.buildActivity(DeliveryAddressActivity::class.java, addressRequest.intent).setup().get()
        val list = addresses.findViewById<RecyclerView>(R.id.recycler_view)
        waitUntil { list.childCount > 0 }
        list.getChildAt(0).performClick()
        waitUntil { addresses.cartManager.cartInfo?.hasValidDeliveryAddress() == true }
        addresses.findViewById<View>(R.id.btn_continue).performClick()
        shadowOf(checkout).receiveResult(addressRequest.intent, shadowOf(addresses).resultCode, shadowOf(addresses).resultIntent)
        checkoutController.pause().resume()
        waitUntil { checkout.checkoutViewModel.cartInfo?.hasValidDeliveryAddress() == true }

        // A new card, then the order is confirmed and the payment page opens.
        val creditCard = checkout.checkoutViewModel.checkoutDisplayState.value!!.checkoutPaymentMethodDisplayDataList!!
            .first { it.paymentMethod == PaymentMethod.CreditCard && it.paymentInstrumentId.isNullOrEmpty() }
        checkout.checkoutViewModel.onPaymentMethodClicked(creditCard)
        waitUntil { checkout.checkoutViewModel.cartInfo?.cardType != null }
        checkout.checkoutViewModel.confirmOrder()
        val paymentRequest = awaitStarted(checkout)
        val payments = Robolectric.buildActivity(PaymentsActivity::class.java, paymentRequest.intent).setup().get()
        val webView = payments.findViewById<WebView>(R.id.hosted_payment_webview)
        waitUntil { shadowOf(webView).lastLoadedUrl != null }

        // The shopper pays on the page; the page sends the browser to the success address the app gave it.
        val redirect = pay(shadowOf(webView).lastLoadedUrl, "4111 1111 1111 1111")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
        waitUntil { payments.isFinishing }

        // Payments hands its result to checkout, checkout to the cart, and the cart opens the success screen.
        shadowOf(checkout).receiveResult(paymentRequest.intent, shadowOf(payments).resultCode, shadowOf(payments).resultIntent)
        shadowOf(cart).receiveResult(Intent(cart, CheckoutActivity::class.java), shadowOf(checkout).resultCode, shadowOf(checkout).resultIntent)
        val success = Robolectric.buildActivity(SuccessfulPurchaseActivity::class.java, awaitStarted(cart).intent).setup().get()
        assertEquals(
            success.getString(R.string.order_number_information, redirect.substringAfter("orderId=")),
            success.findViewById<TextView>(R.id.tv_order_number).text.toString()
        )
    }

    @Test
    fun aWarehouseMoneyCardPaysForTheOrderAndTheOrderHistoryNamesIt() {
        // The app starts from the launcher and loads its configuration, which offers the card; the kettle goes in
        // the cart, and the cart opened again shows it.
        startTheApp()
        signedInCartWith("P111", quantity = 1)
        val cart = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        waitUntil { cart.cartViewModel.cartInfo?.hasCartItems() == true }
        cart.onContinueCheckoutClicked()
        val checkout = Robolectric.buildActivity(CheckoutActivity::class.java, awaitStarted(cart).intent).setup().get()
        val checkoutModel = checkout.checkoutViewModel
        waitUntil { checkoutModel.cartInfo?.hasValidDeliveryAddress() == true }

        // Checkout offers the card; choosing it sets the cart's tender to the one the configuration names.
        val warehouseMoney = checkoutModel.checkoutDisplayState.value!!.checkoutPaymentMethodDisplayDataList!!
            .single { it.paymentMethodText == "Warehouse Money Card" }
        checkoutModel.onPaymentMethodClicked(warehouseMoney)
        waitUntil { checkoutModel.cartInfo?.cardType == "TWGFS" }
        checkoutModel.confirmOrder()
        val payments = Robolectric.buildActivity(PaymentsActivity::class.java, awaitStarted(checkout).intent).setup().get()
        val webView = payments.findViewById<WebView>(R.id.hosted_payment_webview)
        waitUntil { shadowOf(webView).lastLoadedUrl != null }
        val redirect = pay(shadowOf(webView).lastLoadedUrl, "4111 1111 1111 1111")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
        waitUntil { payments.isFinishing }

        // The order is placed, and the order history names what paid for it.
        val history = Robolectric.buildActivity(OrderHistoryActivity::class.java).setup().get()
        val orders = history.findViewById<RecyclerView>(R.id.recycler_view).adapter as OrderHistoryAdapter
        waitUntil { !orders.isEmpty }
        val order = orders.parentList.single { it.order?.orderId == redirect.substringAfter("orderId=") }.order!!
        assertEquals(listOf("Warehouse Money Card"), order.paymentInfo?.map { it.tenderType?.description })
    }

    @Test
    fun thePriceDetailsShowTheDeliveryChargeAndTheOrderDiscount() {
        val cart = signedInCartWith("P111", quantity = 2)
        cart.addCouponToCart("SAVE10")
        waitUntil { cart.checkoutViewModel.cartInfo?.coupons?.isNotEmpty() == true }
        waitUntil { cart.cartViewModel.cartDisplayState.value?.cartPriceDetailsData?.orderDiscountsAmount != null }

        // $69.98 of kettles, 10% off, and the $7.99 charge for small items under $99.
        val price = cart.cartViewModel.cartDisplayState.value!!.cartPriceDetailsData
        assertEquals("$69.98", price.subtotal)
        assertEquals("$7.00", price.orderDiscountsAmount)
        assertEquals(listOf("$7.99"), price.shipmentMethodPriceDetails.map { it.methodFee })
        assertEquals("$70.97", price.totalToPay)

        // The order discount details list the coupon's promotion and its amount.
        cart.showOrderDiscountDetails()
        val details = dialog(cart, OrderDiscountDetailsDialogFragment::class.java.simpleName).texts()
        assertTrue(details.toString(), details.containsAll(listOf("10% off orders over \$50", "$7.00")))
    }

    @Test
    fun clickAndCollectNeedsAPreferredStoreThenCollectingIsFree() {
        val cart = signedInCartWith("P111", quantity = 1)

        // With no preferred store (Alex's signed-in ones cleared), click & collect opens the store picker and keeps delivery.
        cart.userManager.saveSelectedStores(arrayListOf(), null, ignoreRemoteCall = true)
        cart.setDeliverMethod(DeliveryMethod.ClickAndCollect)
        val picker = awaitStarted(cart)
        assertEquals(StorePickerActivity::class.java.name, picker.intent.component?.className)
        assertEquals(DeliveryMethod.Delivery, cart.checkoutViewModel.cartInfo?.deliveryMethod)

        // The picker saves the shopper's store and reports it; the cart then switches, and the kettle collects free.
        cart.userManager.saveSelectedStores(arrayListOf("b1"), null, ignoreRemoteCall = true)
        shadowOf(cart).receiveResult(picker.intent, 1001, null)
        waitUntil { cart.checkoutViewModel.cartInfo?.deliveryMethod == DeliveryMethod.ClickAndCollect }
        waitUntil { cart.cartViewModel.cartDisplayState.value?.cartPriceDetailsData?.shipmentMethodPriceDetails?.single()?.methodFee == "FREE" }
        assertEquals("$34.99", cart.cartViewModel.cartDisplayState.value!!.cartPriceDetailsData.totalToPay)
    }

    @Test
    fun aCouponTheCartNoLongerQualifiesForStopsCheckoutWithADialog() {
        val cart = signedInCartWith("P111", quantity = 2)
        cart.addCouponToCart("SAVE10")
        waitUntil { cart.checkoutViewModel.cartInfo?.coupons?.singleOrNull()?.valid == true }

        // One kettle is under SAVE10's $50: the coupon stays in the cart but is no longer applied.
        cart.onQuantityChanged(cart.checkoutViewModel.cartInfo!!.cartItems!!.single(), 1)
        waitUntil { cart.checkoutViewModel.cartInfo?.coupons?.singleOrNull()?.valid == false }

        cart.onContinueCheckoutClicked()
        val texts = dialog(cart, ProductValidationResultDialogFragment::class.java.simpleName).texts()
        assertTrue(texts.toString(), texts.any { "SAVE10" in it })
        assertNull(shadowOf(cart).nextStartedActivity)
    }

    /** Signs Alex in, opens the cart and puts the product in it as the product page does. */
    private fun signedInCartWith(productId: String, quantity: Int): CartActivity {
        AccountJourney.signInAsAlex()
        val cart = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        waitUntil { cart.checkoutViewModel.cartInfo != null }
        cart.checkoutViewModel.addItemToCart(
            CartOperationContext(CartOperation.ADD_ITEM_TO_CART, productId = productId, quantity = quantity)
        )
        waitUntil { cart.checkoutViewModel.cartInfo?.cartItems?.singleOrNull()?.quantity == quantity }
        return cart
    }

    /** Posts the payment page's card form as a browser would; the address it redirects to. */
    private fun pay(pageUrl: String, number: String): String {
        val connection = URL(pageUrl).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        val form = "number=${number.replace(" ", "+")}&holder=A+TANE&month=12&year=2031&action=pay"
        connection.outputStream.use { it.write(form.toByteArray()) }
        assertEquals(302, connection.responseCode)
        return connection.getHeaderField("Location").also { connection.disconnect() }
    }

    private fun awaitStarted(activity: Activity): IntentForResult {
        var next: IntentForResult? = null
        waitUntil {
            next = shadowOf(activity).nextStartedActivityForResult
            next != null
        }
        return next!!
    }

    private fun dialog(activity: CartActivity, tag: String): View {
        waitUntil { (activity.supportFragmentManager.findFragmentByTag(tag) as? DialogFragment)?.view != null }
        return (activity.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView()
    }
}
