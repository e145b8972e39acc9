/*
 * Maps incoming web links to in-app screens through the DeepLinkDispatch library. Each @DeepLink
 * method matches a set of URL patterns and returns a TaskStackBuilder, and the intents it adds, in
 * order, become the back stack. Most methods put MainActivity first and the target screen on top,
 * so Back from the target lands on the home screen; the account link instead reopens MainActivity
 * alone with an action. Link data arrives in the extras Bundle, either as the full URI under
 * DeepLink.URI or as named path placeholders, and the app-index methods also send an analytics
 * event while the stack is being built.
 */
package nz.co.garvatia.wow.screens.deeplink

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Bundle

import androidx.annotation.Keep
import androidx.core.app.TaskStackBuilder

import com.airbnb.deeplinkdispatch.DeepLink

import java.net.URLDecoder

import nz.co.garvatia.wow.HomeScreenAction
import nz.co.garvatia.wow.MainActivity
import nz.co.garvatia.wow.WarehouseApp
import nz.co.garvatia.wow.extensions.getProductIdFromUri
import nz.co.garvatia.wow.infrastructure.analytics.CustomParam
import nz.co.garvatia.wow.infrastructure.analytics.SignUpEventTriggerParamValue
import nz.co.garvatia.wow.screens.login.LoginActivity
import nz.co.garvatia.wow.screens.products.ProductDetailsActivity
import nz.co.garvatia.wow.screens.products.ProductListActivity
import nz.co.garvatia.wow.screens.scan.ScanLandingActivity
import nz.co.garvatia.wow.screens.stores.StoresMapActivity

@Keep
object DeeplinkIntents {

    /**
     * One method serves category paths of one to five segments under /c/ on any host, over both
     * http and https, plus two wildcard host patterns.
     */
    @JvmStatic
    @Keep
    @DeepLink(
            "http://{host}/c/{cat1}",
            "http://{host}/c/{cat1}/{cat2}",
            "http://{host}/c/{cat1}/{cat2}/{cat3}",
            "http://{host}/c/{cat1}/{cat2}/{cat3}/{cat4}",
            "http://{host}/c/{cat1}/{cat2}/{cat3}/{cat4}/{cat5}",
            "https://{host}/c/{cat1}",
            "https://{host}/c/{cat1}/{cat2}",
            "https://{host}/c/{cat1}/{cat2}/{cat3}",
            "https://{host}/c/{cat1}/{cat2}/{cat3}/{cat4}",
            "https://{host}/c/{cat1}/{cat2}/{cat3}/{cat4}/{cat5}",
            "https://click.emails.shop.example.*",
            "http://click.emails.shop.example.*"
    )
    fun categoryIntent(context: Context, extras: Bundle): TaskStackBuilder {
        val deepLinkUri = extras.getString(DeepLink.URI)

        val delegatorActivityIntent = Intent(context, DeepLinkDelegatorActivity::class.java)
        // The delegator activity receives the raw link under "URL" and works out the destination
        // itself; the value is null if the bundle lacks the key.
        delegatorActivityIntent.putExtra("URL", deepLinkUri)

        val mainIntent = Intent(context, MainActivity::class.java)

        // The first intent added is the bottom of the back stack, so MainActivity sits beneath the
        // delegator.
        return TaskStackBuilder.create(context).apply {
            addNextIntent(mainIntent)
            addNextIntent(delegatorActivityIntent)
        }
    }

    @JvmStatic
    @Keep
    @DeepLink(
            "https://{host}/p/{product_name}/{product_id}.html",
            "https://{host}/p/{product_id}.html"
    )
    fun productDetailsIntent(context: Context, extras: Bundle): TaskStackBuilder {
        var productId: String? = null
        // Any exception from parsing or from getProductIdFromUri is swallowed and leaves productId
        // null.
        try {
            val productUrl = Uri.parse(extras.getString(DeepLink.URI))
            if (productUrl != null) {
                productId = productUrl.getProductIdFromUri()
            }
        } catch (filter: Exception) {
        }

        // The details screen is stacked whether or not an id was found; with none, PRODUCT_ID is a
        // null extra.
        val productDetailsActivityIntent = Intent(context, ProductDetailsActivity::class.java)
        productDetailsActivityIntent.putExtra("PRODUCT_ID", productId)

        val mainIntent = Intent(context, MainActivity::class.java)

        return TaskStackBuilder.create(context).apply {
            addNextIntent(mainIntent)

            if (productId != null) {
                addNextIntent(productDetailsActivityIntent)
            } else {
                addNextIntent(productDetailsActivityIntent)
            }
        }
    }

    @JvmStatic
    @Keep
    @DeepLink("https://{host}/s/twl/{product}/{product_id}.html")
    fun sharedProductDetailsIntent(context: Context, extras: Bundle): TaskStackBuilder {
        // Same extraction as productDetailsIntent, for shared-product links under /s/twl/; a
        // failure leaves productId null.
        var productId: String? = null
        try {
            val productUrl = Uri.parse(extras.getString(DeepLink.URI))
            if (productUrl != null) {
                productId = productUrl.getProductIdFromUri()
            }
        } catch (filter: Exception) {
        }

        val productDetailsActivityIntent = Intent(context, ProductDetailsActivity::class.java)
        productDetailsActivityIntent.putExtra("PRODUCT_ID", productId)

        val mainIntent = Intent(context, MainActivity::class.java)

        return TaskStackBuilder.create(context).apply {
            addNextIntent(mainIntent)
            addNextIntent(productDetailsActivityIntent)
        }
    }

    @JvmStatic
    @Keep
    @DeepLink(
            "https://{host}/stores",
            "https://{host}/stores/"
    )
    /**
     * Takes no extras because the stores link carries no parameters; it matches with and without a
     * trailing slash.
     */
    fun storesIntent(context: Context): TaskStackBuilder {
        val intent = Intent(context, StoresMapActivity::class.java)
        val mainIntent = Intent(context, MainActivity::class.java)

        return TaskStackBuilder.create(context).apply {
            addNextIntent(mainIntent)
            addNextIntent(intent)
        }
    }

    @JvmStatic
    @Keep
    @DeepLink(
            "https://{host}/account",
            "https://{host}/account/"
    )
    fun accountIntent(context: Context): TaskStackBuilder {
        // FLAG_ACTIVITY_CLEAR_TOP closes activities above an existing MainActivity rather than
        // stacking a second one, and the ACCOUNT action tells it which section to show.
        val mainIntent = Intent(context, MainActivity::class.java).apply {
            action = HomeScreenAction.ACCOUNT.value
            flags = Intent.FLAG_ACTIVITY_CLEAR_TOP
        }
        return TaskStackBuilder.create(context).apply {
            addNextIntent(mainIntent)
        }
    }

    @JvmStatic
    @Keep
    @DeepLink(
            "https://{host}/register",
            "https://{host}/register/"
    )
    fun registerIntent(context: Context): TaskStackBuilder {
        // LoginActivity opens in registration mode, and the sign-up trigger extra records that the
        // flow began from a deep link.
        val intent = Intent(context, LoginActivity::class.java).apply {
            putExtra("isRegistration", true)
            putExtra(CustomParam.SIGNUP_TRIGGER.label, SignUpEventTriggerParamValue.DEEPLINK)
        }
        val mainIntent = Intent(context, MainActivity::class.java)

        return TaskStackBuilder.create(context).apply {
            addNextIntent(mainIntent)
            addNextIntent(intent)
        }
    }

    @JvmStatic
    @Keep
    @DeepLink(
            "https://{host}/scanner",
            "https://{host}/scanner/"
    )
    fun scannerIntent(context: Context): TaskStackBuilder {
        val intent = Intent(context, ScanLandingActivity::class.java)
        val mainIntent = Intent(context, MainActivity::class.java)

        return TaskStackBuilder.create(context).apply {
            addNextIntent(mainIntent)
            addNextIntent(intent)
        }
    }

    @JvmStatic
    @Keep
    @DeepLink("https://{host}/appindex/p/{productId}")
    fun appIndexProduct(context: Context, extras: Bundle): TaskStackBuilder {
        // The id comes straight from the {productId} path placeholder and is passed on without
        // URL-decoding.
        val productId: String? = extras.getString("productId")

        val productName: String
        // "name" is not a path placeholder; when it is absent, decoding null throws and the label
        // falls back to "Unknown", while a present "Red%20Mug" decodes to "Red Mug".
        productName = try {
            URLDecoder.decode(extras.getString("name"), "UTF-8")
        } catch (e: Exception) {
            "Unknown"
        }

        val mainIntent = Intent(context, MainActivity::class.java)
        return TaskStackBuilder.create(context).apply {
            addNextIntent(mainIntent)

            // The event fires while the stack is built, before any screen starts; if the app
            // instance, analytics or tracker is null, nothing is sent.
            WarehouseApp.instance?.analytics?.googleTracker()?.trackGAEvent("AppIndex", "Product Detail", productName)

            addNextIntent(Intent(context, ProductDetailsActivity::class.java).apply {
                putExtra("PRODUCT_ID", productId)
            })
        }
    }

    @JvmStatic
    @Keep
    @DeepLink("https://{host}/appindex/c/{categoryId}")
    fun appIndexCategory(context: Context, extras: Bundle): TaskStackBuilder {
        val categoryId: String
        // The id is URL-decoded, so "home%2Fgarden" becomes "home/garden"; a missing id yields the
        // literal "Unknown", which is still used to open the listing.
        categoryId = try {
            URLDecoder.decode(extras.getString("categoryId"), "UTF-8")
        } catch (e: Exception) {
            "Unknown"
        }

        val categoryName: String
        categoryName = try {
            URLDecoder.decode(extras.getString("title"), "UTF-8")
        } catch (e: Exception) {
            "Unknown"
        }

        val mainIntent = Intent(context, MainActivity::class.java)

        return TaskStackBuilder.create(context).apply {
            addNextIntent(mainIntent)

            WarehouseApp.instance?.analytics?.googleTracker()?.trackGAEvent("AppIndex", "Product Listing", categoryName)

            // The listing receives the decoded id and title, and ProductListActivity builds its
            // own starting intent from them.
            addNextIntent(ProductListActivity.startingIntentWith(categoryId, context, categoryName))
        }
    }

    @JvmStatic
    @Keep
    @DeepLink("https://{host}/appindex/s/{searchTerm}")
    fun appIndexSearch(context: Context, extras: Bundle): TaskStackBuilder {
        val searchTerm: String
        searchTerm = try {
            // Any failure, including a missing searchTerm, gives an empty string; "+" decodes to a
            // space, so "red+mug" becomes "red mug".
            URLDecoder.decode(extras.getString("searchTerm"), "UTF-8") ?: ""
        } catch (e: Exception) {
            ""
        }

        // The event is sent even when the term is empty, and outside the builder, so it runs
        // before the stack is assembled.
        WarehouseApp.instance?.analytics?.googleTracker()?.trackGAEvent("AppIndex", "Search", searchTerm)

        val mainIntent = Intent(context, MainActivity::class.java)

        return TaskStackBuilder.create(context).apply {
            addNextIntent(mainIntent)

            // With an empty term only MainActivity is stacked and the link just opens the home
            // screen; otherwise the listing starts with the term and no title argument.
            if (searchTerm.isNotEmpty()) {
                addNextIntent(ProductListActivity.startingIntentWith(searchTerm, context))
            }
        }
    }
}
