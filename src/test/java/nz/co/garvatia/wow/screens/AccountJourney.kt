package nz.co.garvatia.wow.screens

import android.content.Intent
import android.os.Looper
import android.view.View
import androidx.compose.ui.test.junit4.ComposeTestRule
import androidx.compose.ui.test.junit4.createEmptyComposeRule
import androidx.compose.ui.test.onAllNodesWithText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.test.core.app.ActivityScenario
import androidx.test.core.app.ApplicationProvider
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.drateza.middleware.networking.BackendEndpoints
import com.google.android.material.textfield.TextInputLayout
import java.net.URL
import nz.co.garvatia.stub.StubServer
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.R
import nz.co.garvatia.wow.infrastructure.analytics.CustomParam
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.screens.login.LoginActivity
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Rule
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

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
        Timber.uprootAll() // the earlier tests' log trees, as StubBackend.start() does
    }

    /** The stand-in's address, as the app's URLs to its pages begin. */
    fun baseUrl(): String = stub.baseUrl()

    /** Sets one value of the stand-in's app configuration (GetInformation.json), e.g. "appConfig.featureGate.loyalty", "true". */
    fun configure(key: String, json: String) {
        URL(stub.baseUrl() + "_stub/config/" + key + "/" + json).readText()
    }

    /** Makes the stand-in answer the endpoint (e.g. "updatecustomer") with the HTTP status until the next reset. */
    fun fail(endpoint: String, status: Int) {
        URL(stub.baseUrl() + "_stub/fail/" + endpoint + "/" + status).readText()
    }

    /** Puts the stand-in's users, addresses and orders back as they start. */
    fun resetBackend() {
        URL(stub.baseUrl() + "_stub/reset").readText()
    }

    /** The sign-in screen, opened with the extras AbstractBaseActivity.showLogin/showRegistration send. */
    fun openLogin(register: Boolean = false): LoginActivity {
        val intent = Intent(ApplicationProvider.getApplicationContext(), LoginActivity::class.java)
            .putExtra(if (register) "isRegistration" else "isLogin", true)
            .putExtra(CustomParam.SIGNUP_TRIGGER.label, SignUpEventTriggerParamValue.ACCOUNT_LOGIN)
        return Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
            .also { shadowOf(Looper.getMainLooper()).idle() }
    }

    private val screens = mutableListOf<ActivityScenario<*>>()

    /** Runs the screen the intent names, to be closed by [closeScreens]. */
    fun <A : android.app.Activity> launch(intent: Intent): ActivityScenario<A> =
        ActivityScenario.launch<A>(intent).also { screens += it }

    /**
     * Closes the screens [launch] ran; a test class using them calls it after each test (@After), as a
     * composed screen left open keeps the next test's compose rule from ever seeing the app idle.
     */
    fun closeScreens() {
        screens.forEach { it.close() }
        screens.clear()
    }

    /** The main screen on its account tab, as a tap on the bottom bar's Account shows it. */
    fun openAccountTab(): ActivityScenario<MainActivity> {
        val scenario = launch<MainActivity>(Intent(ApplicationProvider.getApplicationContext(), MainActivity::class.java))
        scenario.onActivity { it.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.bottom_nav_account }
        return scenario
    }

    /** Taps the guest account tab's Sign in and returns the sign-in screen it opens. */
    fun openLoginFromAccountTab(compose: ComposeTestRule, main: ActivityScenario<MainActivity>): LoginActivity {
        val context = ApplicationProvider.getApplicationContext<android.content.Context>()
        compose.onNodeWithText(context.getString(R.string.sign_in).uppercase()).performClick()
        var login: LoginActivity? = null
        main.onActivity { login = Robolectric.buildActivity(LoginActivity::class.java, shadowOf(it).nextStartedActivity).setup().get() }
        shadowOf(Looper.getMainLooper()).idle()
        return login!!
    }

    /** Signs the user in from the account tab's Sign in; the main screen stays on the account tab. */
    fun signInOnAccountTab(compose: ComposeTestRule, email: String, password: String): ActivityScenario<MainActivity> {
        val main = openAccountTab()
        val login = openLoginFromAccountTab(compose, main)
        signIn(login, email, password)
        waitUntil { login.isFinishing }
        return main
    }

    /** Taps an entry of the signed-in account tab's menu and returns the screen it starts. */
    fun openFromAccountMenu(compose: ComposeTestRule, main: ActivityScenario<MainActivity>, label: Int): Intent {
        waitUntil { compose.shows(string(label)) }
        compose.onNodeWithText(string(label)).performClick()
        var started: Intent? = null
        main.onActivity { started = shadowOf(it).nextStartedActivity }
        return started!!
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

/** Whether some composed screen shows the text. */
fun ComposeTestRule.shows(text: String): Boolean = onAllNodesWithText(text).fetchSemanticsNodes().isNotEmpty()

/** One of the app's strings. */
fun string(id: Int, vararg args: Any): String = ApplicationProvider.getApplicationContext<android.content.Context>().getString(id, *args)

/**
 * An account test class: the app pointed at the stand-in, its state reset before each test, a Compose rule for
 * the account screens and the screens the test opened closed after it.
 */
abstract class AccountScreenTest {

    companion object {
        @BeforeClass
        @JvmStatic
        fun backend() = AccountJourney.useStandIn()
    }

    @get:Rule
    val compose = createEmptyComposeRule()

    @Before
    fun resetBackend() = AccountJourney.resetBackend()

    @After
    fun closeScreens() = AccountJourney.closeScreens()
}
