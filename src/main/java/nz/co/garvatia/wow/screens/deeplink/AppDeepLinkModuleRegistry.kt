package nz.co.garvatia.wow.screens.deeplink

/**
 * The app's deep-link routes (the registry of [AppDeepLinkModule]), as DeepLinkDispatch's
 * runtime reads them.
 */
typealias AppDeepLinkModuleRegistry = AppDeepLinkModuleLoader
