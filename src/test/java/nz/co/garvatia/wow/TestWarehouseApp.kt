package nz.co.garvatia.wow

import android.content.ContentProvider
import android.content.pm.PackageManager
import android.provider.Settings
import org.robolectric.Robolectric

/**
 * WarehouseApp as the tests start it: Robolectric takes this Test-prefixed class of the test sources in
 * place of the manifest's application. Before WarehouseApp.onCreate it installs the manifest's content
 * providers (FirebaseInitProvider, androidx startup, ...), as Android does and Robolectric doesn't
 * (robolectric/robolectric#8461); the libraries keep what their providers set up in static state, so
 * once per sandbox. Every device has an ANDROID_ID, which Robolectric leaves unset. An exception no thread catches is printed, as Android's runtime logs it, rather
 * than ending the JVM from Crashlytics' handler, which exits when no handler comes before it.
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
        Settings.Secure.putString(contentResolver, Settings.Secure.ANDROID_ID, "0123456789abcdef")
        super.onCreate()
    }

    private companion object {
        var providersInstalled = false
    }
}
