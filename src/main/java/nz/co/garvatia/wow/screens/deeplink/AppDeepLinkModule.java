/*
 * Marks an empty abstract class with the DeepLinkDispatch @DeepLinkModule annotation; the class
 * declares no members.
 */
package nz.co.garvatia.wow.screens.deeplink;

import com.airbnb.deeplinkdispatch.DeepLinkModule;

@DeepLinkModule
public abstract class AppDeepLinkModule {
}
