/*
 * Maps incoming link URIs to their handlers through an ordered registry of DeepLinkEntry patterns.
 * Each entry names either an activity class (CLASS, no method name) or a static method on
 * DeeplinkIntents (METHOD). parseUri walks the registry from the top and returns the first entry
 * whose pattern matches. Because of that, the order of the list decides which handler wins when
 * patterns overlap.
 */
package nz.co.garvatia.wow.screens.deeplink;

import static com.airbnb.deeplinkdispatch.DeepLinkEntry.Type.CLASS;
import static com.airbnb.deeplinkdispatch.DeepLinkEntry.Type.METHOD;

import com.airbnb.deeplinkdispatch.DeepLinkEntry;
import com.airbnb.deeplinkdispatch.Parser;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import nz.co.garvatia.wow.MainActivity;
import nz.co.garvatia.wow.screens.cart.CartActivity;
import nz.co.garvatia.wow.screens.login.LoginActivity;
import nz.co.garvatia.wow.screens.scan.ScanLandingActivity;

public final class AppDeepLinkModuleLoader implements Parser {
    /**
     * Entries are read strictly top to bottom. Paths appear both with and without a trailing
     * slash, such as "/cart/" and "/cart", so each form of the link has its own pattern. Some
     * paths have both a CLASS and a METHOD entry; whichever is listed first is returned. The
     * bare-host entry comes last, so every more specific pattern is tried before it. The list is
     * wrapped as unmodifiable, so it cannot be reordered at runtime.
     */
    public static final List<DeepLinkEntry> REGISTRY = Collections.unmodifiableList(Arrays.asList(
        new DeepLinkEntry("https://{host}/s/twl/.*", METHOD, DeeplinkIntents.class, "sharedProductDetailsIntent"), 
        new DeepLinkEntry("https://{host}/appindex/c/{categoryId}", METHOD, DeeplinkIntents.class, "appIndexCategory"), 
        new DeepLinkEntry("https://{host}/appindex/p/{productId}", METHOD, DeeplinkIntents.class, "appIndexProduct"), 
        new DeepLinkEntry("https://{host}/appindex/s/{searchTerm}", METHOD, DeeplinkIntents.class, "appIndexSearch"), 
        new DeepLinkEntry("http://{host}/c/.*", METHOD, DeeplinkIntents.class, "categoryIntent"), 
        new DeepLinkEntry("https://{host}/account/", METHOD, DeeplinkIntents.class, "accountIntent"), 
        new DeepLinkEntry("https://{host}/c/.*", METHOD, DeeplinkIntents.class, "categoryIntent"), 
        new DeepLinkEntry("https://{host}/cart/", CLASS, CartActivity.class, null), 
        new DeepLinkEntry("https://{host}/home/", CLASS, MainActivity.class, null), 
        new DeepLinkEntry("https://{host}/login/", CLASS, LoginActivity.class, null), 
        new DeepLinkEntry("https://{host}/p/.*", METHOD, DeeplinkIntents.class, "productDetailsIntent"), 
        new DeepLinkEntry("https://{host}/register/", CLASS, LoginActivity.class, null), 
        new DeepLinkEntry("https://{host}/register/", METHOD, DeeplinkIntents.class, "registerIntent"), 
        new DeepLinkEntry("https://{host}/scanner/", CLASS, ScanLandingActivity.class, null), 
        new DeepLinkEntry("https://{host}/scanner/", METHOD, DeeplinkIntents.class, "scannerIntent"), 
        new DeepLinkEntry("https://{host}/stores/", METHOD, DeeplinkIntents.class, "storesIntent"), 
        new DeepLinkEntry("https://{host}/wishlist/", CLASS, MainActivity.class, null), 
        new DeepLinkEntry("http://click.emails.shop.example.*", METHOD, DeeplinkIntents.class, "categoryIntent"), 
        new DeepLinkEntry("https://click.emails.shop.example.*", METHOD, DeeplinkIntents.class, "categoryIntent"), 
        new DeepLinkEntry("https://{host}/account", METHOD, DeeplinkIntents.class, "accountIntent"), 
        new DeepLinkEntry("https://{host}/cart", CLASS, CartActivity.class, null), 
        new DeepLinkEntry("https://{host}/home", CLASS, MainActivity.class, null), 
        new DeepLinkEntry("https://{host}/login", CLASS, LoginActivity.class, null), 
        new DeepLinkEntry("https://{host}/", CLASS, MainActivity.class, null), 
        new DeepLinkEntry("https://{host}/register", CLASS, LoginActivity.class, null), 
        new DeepLinkEntry("https://{host}/register", METHOD, DeeplinkIntents.class, "registerIntent"), 
        new DeepLinkEntry("https://{host}/scanner", CLASS, ScanLandingActivity.class, null), 
        new DeepLinkEntry("https://{host}/scanner", METHOD, DeeplinkIntents.class, "scannerIntent"), 
        new DeepLinkEntry("https://{host}/stores", METHOD, DeeplinkIntents.class, "storesIntent"), 
        new DeepLinkEntry("https://{host}/wishlist", CLASS, MainActivity.class, null), 
        new DeepLinkEntry("https://{host}", CLASS, MainActivity.class, null)
    ));

    @Override
    public DeepLinkEntry parseUri(String uri) {
        for (DeepLinkEntry entry : REGISTRY) {
            if (entry.matches(uri)) {
                return entry;
            }
        }
        // Null signals that no pattern matched, so callers must handle an unrecognised link
        // themselves.
        return null;
    }
}
