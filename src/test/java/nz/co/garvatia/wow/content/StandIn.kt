package nz.co.garvatia.wow.content

import android.os.Looper
import java.net.URL
import java.time.Duration
import nz.co.garvatia.stub.StubServer
import org.robolectric.Shadows.shadowOf

/** The back-end stand-in for these tests: one per JVM, reset by each test. */
object StandIn {
    private val server: StubServer by lazy { StubServer.start(0) }

    /** Points the app at the stand-in (from @BeforeClass: the app reads the setting when it starts). */
    fun use() {
        System.setProperty("backend.baseUrl", server.baseUrl())
    }

    /** From @AfterClass: later test classes get their own setting. */
    fun release() {
        System.clearProperty("backend.baseUrl")
    }

    fun reset() = control("reset")

    /** A _stub/ control call, e.g. "maintenance/on" or "config/appConfig.featureGate.liveChat/true". */
    fun control(command: String): String = URL(server.baseUrl() + "_stub/" + command).readText()

    fun state(): String = control("state")

    /**
     * Runs the main looper, its clock moving on with the real one, until the condition holds (the
     * app's network calls run on other threads, its debounced updates on delayed main-thread tasks).
     */
    fun waitFor(what: String, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 15_000
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "timed out waiting for $what" }
            Thread.sleep(20)
        }
    }
}
