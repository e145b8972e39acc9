package nz.co.garvatia.wow

import android.app.Activity
import android.app.Application
import android.content.DialogInterface
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.core.app.ApplicationProvider
import java.io.File
import java.util.concurrent.TimeUnit
import nz.co.garvatia.wow.boot.SplashScreenActivity
import nz.co.garvatia.wow.dialogs.MaintenanceModeDialogFragment
import nz.co.garvatia.wow.screens.StubBackend
import nz.co.garvatia.wow.screens.StubBackendTest
import nz.co.garvatia.wow.screens.waitUntil
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog

/**
 * The program's start as Android runs it: the launcher activity from the manifest, the splash
 * screen's start-up calls to the back-end stand-in, then MainActivity on its home tab.
 *
 * With -Dstart.screen=FILE (the start command) the home tab's texts are printed and its picture is
 * saved to FILE.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class StartTest : StubBackendTest() {

    @Before
    fun resetBackend() {
        StubBackend.control("reset")
    }

    @Test
    fun launcherOpensTheHomeTabWithTheBackEndsBands() {
        val splash = launch()
        val started = awaitStarted(splash)
        assertEquals(MainActivity::class.java.name, started.component?.className)

        val main = Robolectric.buildActivity(MainActivity::class.java, started).setup().get()
        val bands = main.findViewById<RecyclerView>(R.id.rv_bands)
        waitUntil(timeoutMillis = 30_000) { (bands.adapter?.itemCount ?: 0) > 0 && texts(bands).isNotEmpty() }

        // The home page's "Top picks" band lists the stand-in's products.
        assertTrue(texts(bands).contains("Cast Iron Frypan 28cm"))
        System.getProperty("start.screen")?.let { show(main, bands, File(it)) }
    }

    @Test
    fun maintenanceShowsTheMaintenanceDialog() {
        StubBackend.control("maintenance/on")
        val splash = launch()
        waitUntil(timeoutMillis = 30_000) { maintenanceDialog(splash) != null }
        assertTrue(maintenanceDialog(splash)!!.dialog!!.isShowing)
    }

    @Test
    fun emailUsWithNoMailAppClosesTheSplashWithoutACrash() {
        StubBackend.control("fail/config/404")
        // as on a device with no mail app
        shadowOf(ApplicationProvider.getApplicationContext<Application>()).checkActivities(true)
        // an exception that reaches the main thread's handler ends the app on a device
        var crash: Throwable? = null
        Thread.currentThread().setUncaughtExceptionHandler { _, e -> crash = e }
        try {
            val splash = launch()
            waitUntil(timeoutMillis = 30_000) { (ShadowDialog.getLatestDialog() as? AlertDialog)?.isShowing == true }
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_NEGATIVE).performClick()
            // the device logs are gathered and the mail app is looked for after the tap
            val deadline = System.currentTimeMillis() + 5_000
            waitUntil { System.currentTimeMillis() > deadline }
            assertTrue(splash.isFinishing)
        } finally {
            Thread.currentThread().uncaughtExceptionHandler = null
        }
        assertNull(crash)
    }

    /** The activity the package's launcher intent resolves to, created and resumed. */
    private fun launch(): Activity {
        val context = ApplicationProvider.getApplicationContext<WarehouseApp>()
        val launcher = context.packageManager.getLaunchIntentForPackage(context.packageName)
        assertNotNull(launcher)
        assertEquals(SplashScreenActivity::class.java.name, launcher!!.component?.className)
        return Robolectric.buildActivity(SplashScreenActivity::class.java, launcher).setup().get()
    }

    private fun awaitStarted(activity: Activity): Intent {
        var next: Intent? = null
        waitUntil(timeoutMillis = 30_000) {
            next = shadowOf(activity).nextStartedActivity
            next != null
        }
        return next!!
    }

    private fun maintenanceDialog(activity: Activity): DialogFragment? =
        (activity as AppCompatActivity).supportFragmentManager
            .findFragmentByTag(MaintenanceModeDialogFragment::class.java.simpleName) as DialogFragment?

    /** The texts of the shown text views under view; with onScreen, only those within the screen. */
    private fun texts(view: View, onScreen: Boolean = false): List<String> = when {
        !view.isShown || (onScreen && !view.getGlobalVisibleRect(Rect())) -> emptyList()
        view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it), onScreen) }
        else -> emptyList()
    }

    /**
     * Prints the screen's texts and those of the home bands laid out below them, and saves the screen's
     * picture once the images have had time to load.
     */
    private fun show(activity: Activity, bands: View, file: File) {
        val deadline = System.currentTimeMillis() + 3_000
        waitUntil { System.currentTimeMillis() > deadline }
        val root = activity.window.decorView
        println("On screen:")
        texts(root, onScreen = true).forEach { println("  $it") }
        println("Home bands:")
        texts(bands).forEach { println("  $it") }
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        // The images fade in from the first frame that draws them, so a second frame a moment later
        // shows them.
        root.draw(Canvas(bitmap))
        shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)
        root.draw(Canvas(bitmap))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screen saved to $file")
    }
}
