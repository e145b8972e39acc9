package nz.co.garvatia.wow.screens.cart

import android.app.Activity
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.TextView
import com.google.android.material.textfield.TextInputLayout
import java.net.HttpURLConnection
import java.net.URL
import java.util.concurrent.TimeUnit
import nz.co.garvatia.stub.StubServer
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.payment.PaymentMethod
import nz.co.garvatia.wow.screens.checkout.CartOperation
import nz.co.garvatia.wow.screens.checkout.CartOperationContext
import nz.co.garvatia.wow.screens.checkout.CheckoutActivity
import nz.co.garvatia.wow.screens.checkout.DeliveryAddressActivity
import nz.co.garvatia.wow.screens.checkout.PaymentsActivity
import nz.co.garvatia.wow.screens.checkout.SuccessfulPurchaseActivity
import nz.co.garvatia.wow.screens.login.LoginActivity
import org.junit.AfterClass
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

/**
 * The cart and checkout against the back-end stand-in, as a signed-in shopper goes through them: the
 * product added the way the product page adds it, its quantity changed, a coupon applied and one
 * refused, a saved delivery address chosen, a new card paid on the payment page, and the order
 * number on the success screen.
 */
@RunWith(RobolectricTestRunner::class)
class CartCheckoutTest {

    companion object {
        private lateinit var backend: StubServer

        @BeforeClass
        @JvmStatic
        fun startBackend() {
            backend = StubServer.start(0)
            System.setProperty("backend.baseUrl", backend.baseUrl())
        }

        @AfterClass
        @JvmStatic
        fun stopBackend() {
            backend.stop()
        }
    }

    @Before
    fun resetBackend() {
        control("reset")
    }

    @Test
    fun cartCouponsDeliveryAddressAndPaymentEndInTheOrderNumber() {
        signIn("alex@example.com", "Password1")

        val cart = Robolectric.buildActivity(CartActivity::class.java).setup().get()
        val checkoutModel = cart.checkoutViewModel
        waitUntil { checkoutModel.cartInfo != null }

        // Add to cart as the product page does it, then change the quantity as the quantity dialog reports it.
        checkoutModel.addItemToCart(CartOperationContext(CartOperation.ADD_ITEM_TO_CART, productId = "P111", quantity = 1))
        waitUntil { checkoutModel.cartInfo?.cartItems?.size == 1 }
        cart.onQuantityChanged(checkoutModel.cartInfo!!.cartItems!!.single(), 2)
        waitUntil { checkoutModel.cartInfo?.cartItems?.single()?.quantity == 2 }

        // A coupon the stand-in accepts (FIVEOFF: $5 off from $20), then one it refuses, with its reason shown.
        cart.addCouponToCart("FIVEOFF")
        waitUntil { checkoutModel.cartInfo?.coupons?.any { it.couponCode == "FIVEOFF" && it.valid } == true }
        cart.addCouponToCart("EXPIRED5")
        waitUntil { "The coupon code EXPIRED5 has expired" in texts(cart.window.decorView) }
        assertEquals(listOf("FIVEOFF"), checkoutModel.cartInfo?.coupons?.map { it.couponCode })

        // Checkout, with a saved delivery address chosen on the address list.
        cart.onContinueCheckoutClicked()
        val checkoutController = Robolectric.buildActivity(CheckoutActivity::class.java, awaitStarted(cart)).setup()
        val checkout = checkoutController.get()
        waitUntil { checkout.checkoutViewModel.cartInfo != null }
        checkout.onChangeDeliveryAddressClicked()
        val addressRequest = shadowOf(checkout).nextStartedActivityForResult
        val addresses = Robolectric.buildActivity(DeliveryAddressActivity::class.java, addressRequest.intent).setup().get()
        val list = addresses.findViewById<androidx.recyclerview.widget.RecyclerView>(R.id.recycler_view)
        waitUntil { (list.adapter?.itemCount ?: 0) > 0 && list.childCount > 0 }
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
        val paymentRequest = awaitStartedForResult(checkout)
        val payments = Robolectric.buildActivity(PaymentsActivity::class.java, paymentRequest.intent).setup().get()
        val webView = payments.findViewById<WebView>(R.id.hosted_payment_webview)
        waitUntil { shadowOf(webView).lastLoadedUrl != null }

        // The shopper pays on the page; the page sends the browser to the app's success address.
        val redirect = pay(shadowOf(webView).lastLoadedUrl, "4111 1111 1111 1111", "12", "2031")
        shadowOf(webView).webViewClient.shouldOverrideUrlLoading(webView, redirect)
        waitUntil { payments.isFinishing }

        // Payments hands its result to checkout, checkout to the cart, and the cart opens the success screen.
        shadowOf(checkout).receiveResult(paymentRequest.intent, shadowOf(payments).resultCode, shadowOf(payments).resultIntent)
        shadowOf(cart).receiveResult(Intent(cart, CheckoutActivity::class.java), shadowOf(checkout).resultCode, shadowOf(checkout).resultIntent)
        val success = Robolectric.buildActivity(SuccessfulPurchaseActivity::class.java, awaitStarted(cart)).setup().get()
        val orderNumber = redirect.substringAfter("orderId=")
        assertEquals(
            success.getString(R.string.order_number_information, orderNumber),
            success.findViewById<TextView>(R.id.tv_order_number).text.toString()
        )
    }

    /** Signs in through the sign-in screen. */
    private fun signIn(email: String, password: String) {
        val login = Robolectric.buildActivity(LoginActivity::class.java, Intent().putExtra("isLogin", true)).setup().get()
        waitUntil { login.findViewById<TextInputLayout>(R.id.email) != null }
        login.findViewById<TextInputLayout>(R.id.email).editText!!.setText(email)
        login.findViewById<TextInputLayout>(R.id.password).editText!!.setText(password)
        login.findViewById<View>(R.id.login_btn).performClick()
        waitUntil { login.appSession.isLoggedIn }
    }

    /** Posts the payment page's card form as a browser would; the address it redirects to. */
    private fun pay(pageUrl: String, number: String, month: String, year: String): String {
        val connection = URL(pageUrl).openConnection() as HttpURLConnection
        connection.instanceFollowRedirects = false
        connection.requestMethod = "POST"
        connection.doOutput = true
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded")
        val form = "number=${number.replace(" ", "+")}&holder=A+TANE&month=$month&year=$year&action=pay"
        connection.outputStream.use { it.write(form.toByteArray()) }
        assertEquals(302, connection.responseCode)
        return connection.getHeaderField("Location").also { connection.disconnect() }
    }

    private fun awaitStarted(activity: Activity): Intent {
        var next: Intent? = null
        waitUntil {
            next = shadowOf(activity).nextStartedActivity
            next != null
        }
        return next!!
    }

    private fun awaitStartedForResult(activity: Activity): org.robolectric.shadows.ShadowActivity.IntentForResult {
        var next: org.robolectric.shadows.ShadowActivity.IntentForResult? = null
        waitUntil {
            next = shadowOf(activity).nextStartedActivityForResult
            next != null
        }
        return next!!
    }

    /** Runs the main looper (its clock too) while the app's background calls finish. */
    private fun waitUntil(condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + 30_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(100, TimeUnit.MILLISECONDS)
            if (condition()) return
            check(System.currentTimeMillis() < deadline) { "timed out" }
            Thread.sleep(20)
        }
    }

    private fun control(command: String) {
        val connection = URL(backend.baseUrl() + "_stub/" + command).openConnection() as HttpURLConnection
        check(connection.responseCode == 200)
        connection.disconnect()
    }

    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
