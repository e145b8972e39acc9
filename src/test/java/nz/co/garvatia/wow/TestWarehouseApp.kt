package nz.co.garvatia.wow

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.provider.Settings
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import org.robolectric.Robolectric

/**
 * WarehouseApp as the tests start it: Robolectric takes this Test-prefixed class of the test sources in
 * place of the manifest's application. Before WarehouseApp.onCreate it installs the manifest's content
 * providers (FirebaseInitProvider, androidx startup, ...), as Android does and Robolectric doesn't
 * (robolectric/robolectric#8461); the libraries keep what their providers set up in static state, so
 * once per sandbox. Every device has an ANDROID_ID, which Robolectric leaves unset. An exception no thread catches is printed, as Android's runtime logs it, rather
 * than ending the JVM from Crashlytics' handler, which exits when no handler comes before it.
 * Compose's main dispatcher is made once per sandbox and posts its next run to the main looper only
 * when none is pending: a run an earlier test left pending went with that test's main looper, and
 * would keep every later composition from settling, so it is marked as not pending and posted anew.
 */
class TestWarehouseApp : WarehouseApp() {

    override fun onCreate() {
        if (!providersInstalled) {
            providersInstalled = true
            Thread.setDefaultUncaughtExceptionHandler { thread, error ->
                System.err.println("Uncaught in ${thread.name}: $error")
            }
            packageManager.getPackageInfo(packageName, PackageManager.GET_PROVIDERS).providers.orEmpty()
                .sortedByDescending { it.initOrder }
                .forEach {
                    @Suppress("UNCHECKED_CAST")
                    Robolectric.buildContentProvider(Class.forName(it.name) as Class<ContentProvider>).create(it)
                }
        }
        val composeMain = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        for (pending in listOf("scheduledTrampolineDispatch", "scheduledFrameDispatch")) {
            AndroidUiDispatcher::class.java.getDeclaredField(pending).apply { isAccessible = true }.setBoolean(composeMain, false)
        }
        composeMain.dispatch(EmptyCoroutineContext, Runnable {})
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        super.onCreate()
    }

    private companion object {
        var providersInstalled = false
    }
}
