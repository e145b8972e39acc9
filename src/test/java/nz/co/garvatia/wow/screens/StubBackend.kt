package nz.co.garvatia.wow.screens

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.children
import androidx.room.Room
import androidx.test.core.app.ApplicationProvider
import com.drateza.coreui.database.producthistory.ProductHistoryDatabase
import com.drateza.middleware.networking.BackendEndpoints
import java.net.URL
import java.time.Duration
import kotlinx.coroutines.runBlocking
import nz.co.garvatia.stub.StubServer
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.boot.SplashScreenActivity
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import timber.log.Timber

/** The back-end stand-in, on a free local port, as the app's one back-end setting. */
object StubBackend {
    private var server: StubServer? = null

    fun start() {
        server = StubServer.start(0).also { System.setProperty(BackendEndpoints.PROPERTY, it.baseUrl()) }
        // Each test's app plants its log tree in the JVM-wide Timber; the earlier tests' trees go, or every
        // log line is written once per test run so far and the writes crowd out the app's IO work.
        Timber.uprootAll()
    }

    /** The stand-in's address. */
    fun baseUrl(): String = server!!.baseUrl()

    /** A _stub/ control call, e.g. "reset", "state" or "config/appConfig.featureGate.liveChat/true". */
    fun control(command: String): String = URL(server!!.baseUrl() + "_stub/" + command).readText()

    fun stop() {
        server?.stop()
        server = null
        System.clearProperty(BackendEndpoints.PROPERTY)
    }
}

/**
 * Runs the main looper, its clock moving on with the real one (for the screens' delayed and debounced
 * updates), until [condition] holds; the app's network calls finish on their own threads.
 */
fun waitUntil(timeoutMillis: Long = 30_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMillis
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
        Thread.sleep(20)
    }
}

/** Starts the app as the launcher does and waits until it has loaded its configuration. */
fun startTheApp() {
    Robolectric.buildActivity(SplashScreenActivity::class.java).setup()
    waitUntil { WarehouseApp.instance!!.configManager.appInformationLoaded() }
}

/** Waits until the product page has recorded its view in the device's browsing history (written in the background). */
fun waitUntilAViewIsRecorded() {
    val history = Room.databaseBuilder(ApplicationProvider.getApplicationContext(), ProductHistoryDatabase::class.java, "ProductHistory.db").build()
    try {
        waitUntil { runBlocking { history.productHistoryDao().getBrowseHistoryItems(10) }.isNotEmpty() }
    } finally {
        history.close()
    }
}

/** A test class whose screens talk to the back-end stand-in, started once for the class before the app reads its address. */
abstract class StubBackendTest {
    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() = StubBackend.start()

        @JvmStatic
        @AfterClass
        fun stopBackend() = StubBackend.stop()
    }
}

/** The texts shown in a view and its visible children, in layout order. */
fun View.texts(): List<String> = when {
    visibility != View.VISIBLE -> emptyList()
    this is TextView -> listOf(text.toString()).filter { it.isNotBlank() }
    this is ViewGroup -> children.flatMap { it.texts() }.toList()
    else -> emptyList()
}
