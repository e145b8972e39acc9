package nz.co.garvatia.wow.screens

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.test.core.app.ApplicationProvider
import com.drateza.middleware.networking.BackendEndpoints
import com.google.android.material.textfield.TextInputLayout
import java.net.URL
import java.time.Duration
import nz.co.garvatia.stub.StubServer
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.analytics.CustomParam
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.screens.login.LoginActivity
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * What the account tests share: the back-end stand-in (started once, its state reset per test and
 * the app pointed at it) and the sign-in screen opened as the app opens it.
 */
object AccountJourney {

    private val stub: StubServer by lazy { StubServer.start(0) }

    /**
     * Points the app at the stand-in; a test class calls it before the app starts (@BeforeClass), as
     * the app reads its back-end address while it starts.
     */
    fun useStandIn() {
        System.setProperty(BackendEndpoints.PROPERTY, stub.baseUrl())
    }

    /** Puts the stand-in's users, addresses and orders back as they start. */
    fun resetBackend() {
        URL(stub.baseUrl() + "_stub/reset").readText()
    }

    /**
     * Runs the main looper, its clock keeping pace with the real one, until the condition holds; the
     * network calls finish on their own threads.
     */
    fun waitUntil(timeoutMillis: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (!condition()) {
            check(System.currentTimeMillis() < end) { "timed out waiting" }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            Thread.sleep(20)
        }
    }

    /** The sign-in screen, opened with the extras AbstractBaseActivity.showLogin/showRegistration send. */
    fun openLogin(register: Boolean = false): LoginActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), LoginActivity::class.java)
            .putExtra(if (register) "isRegistration" else "isLogin", true)
            .putExtra(CustomParam.SIGNUP_TRIGGER.label, SignUpEventTriggerParamValue.ACCOUNT_LOGIN)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    /** Types the credentials into the sign-in form and presses Sign in. */
    fun signIn(activity: LoginActivity, email: String, password: String) {
        activity.findViewById<TextInputLayout>(R.id.email).editText!!.setText(email)
        activity.findViewById<TextInputLayout>(R.id.password).editText!!.setText(password)
        activity.findViewById<View>(R.id.login_btn).performClick()
    }

    /** Signs the stand-in's first user in through the sign-in screen. */
    fun signInAsAlex() {
        val activity = openLogin()
        signIn(activity, "alex@example.com", "Password1")
        waitUntil { activity.isFinishing }
    }
}
