package nz.co.garvatia.wow.screens

import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import java.time.Duration
import com.drateza.middleware.networking.BackendEndpoints
import nz.co.garvatia.stub.StubServer
import org.junit.AfterClass
import org.junit.BeforeClass
import org.robolectric.Shadows.shadowOf

/**
 * The catalogue screens under test talk to the back-end stand-in, started once per class before
 * the app reads its base URL.
 */
abstract class CatalogScreenTest {

    companion object {
        lateinit var backend: StubServer

        @JvmStatic
        @BeforeClass
        fun startBackend() {
            backend = StubServer.start(0)
            System.setProperty(BackendEndpoints.PROPERTY, backend.baseUrl())
        }

        @JvmStatic
        @AfterClass
        fun stopBackend() {
            backend.stop()
            System.clearProperty(BackendEndpoints.PROPERTY)
        }
    }

    /**
     * Runs the main looper, its clock moving on with the real one (for the screens' debounced updates), until
     * the condition holds; back-end answers arrive on other threads.
     */
    protected fun waitUntil(timeoutMillis: Long = 15_000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMillis
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not met in $timeoutMillis ms" }
            Thread.sleep(20)
        }
    }

    /** The texts of the TextViews under the view, in layout order. */
    protected fun View.texts(): List<String> = when (this) {
        is TextView -> listOf(text.toString())
        is ViewGroup -> (0 until childCount).flatMap { getChildAt(it).texts() }
        else -> emptyList()
    }
}
