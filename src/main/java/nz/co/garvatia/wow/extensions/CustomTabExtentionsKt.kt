/*
 * Opens a link from an Activity or a Fragment: both public extensions call the private openUrl
 * with exactly one host set. It first tries a Custom Tab coloured and animated from app resources,
 * falls back to a plain ACTION_VIEW intent if that throws, and only logs if both fail. A
 * requestCode makes the chosen host start it for a result.
 */
package nz.co.garvatia.wow.extensions

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.browser.customtabs.CustomTabsIntent
import androidx.core.content.res.ResourcesCompat
import androidx.fragment.app.Fragment
import nz.co.garvatia.wow.R
import timber.log.Timber

fun Activity.openUrl(url: String?, requestCode: Int? = null) {
    openUrl(this, null, url, requestCode)
}

fun Fragment.openUrl(url: String?, requestCode: Int? = null) {
    openUrl(null, this, url, requestCode)
}

private fun openUrl(activity: Activity?, fragment: Fragment?, url: String?, requestCode: Int?) {
    // A null url does nothing and logs nothing.
    if (url != null) {
        val uri = Uri.parse(url)
        try {
            openUrlWithChromeTab(activity, fragment, uri, requestCode)
        } catch (e: Exception) {
            try {
                openUrlWithDefaultApp(activity, fragment, uri, requestCode)
            } catch (e2: Exception) {
                Timber.e(e2, "Error while opening url: $url")
            }
        }
    }
}

private fun openUrlWithChromeTab(activity: Activity?, fragment: Fragment?, uri: Uri, requestCode: Int?) {
    // A Fragment with no context makes this return quietly without throwing, so the fallback is
    // never tried either.
    val ctx = activity ?: fragment?.context ?: return
    val color = ResourcesCompat.getColor(ctx.resources, R.color.lick_grey, null)
    val customTabsIntent = CustomTabsIntent.Builder().apply {
        setToolbarColor(color)
        setSecondaryToolbarColor(color)
        setStartAnimations(ctx, R.anim.activity_enter_from_bottom, R.anim.hold)
        setExitAnimations(ctx, 0, R.anim.activity_exit_to_bottom)
        setShowTitle(true)
    }.build()

    if (requestCode == null) {
        customTabsIntent.launchUrl(ctx, uri)
    } else {
        // launchUrl cannot deliver a result, so the URL is put on the tab's own intent and started
        // for a result instead.
        customTabsIntent.apply {
            intent.data = uri
        }
        // startActivityForResult returns Unit, so the Fragment branch runs only when there is no
        // Activity.
        activity?.startActivityForResult(customTabsIntent.intent, requestCode) ?: fragment?.startActivityForResult(customTabsIntent.intent, requestCode)
    }
}

private fun openUrlWithDefaultApp(activity: Activity?, fragment: Fragment?, uri: Uri, requestCode: Int?) {
    val ctx = activity ?: fragment?.context ?: return
    val webViewIntent = Intent(Intent.ACTION_VIEW).setData(uri)
    if (requestCode == null) {
        ctx.startActivity(webViewIntent)
    } else {
        activity?.startActivityForResult(webViewIntent, requestCode) ?: fragment?.startActivityForResult(webViewIntent, requestCode)
    }
}
