package nz.co.garvatia.wow.screens.deeplink;

/**
 * Declares no members and is abstract, so it is never instantiated.
 */
public abstract class AppDeepLinkModule {
}
