package nz.co.garvatia.wow.boot

import com.airbnb.deeplinkdispatch.BaseDeepLinkDelegate
import nz.co.garvatia.wow.screens.deeplink.AppDeepLinkModuleRegistry

/**
 * Dispatches a deep link received by [SplashScreenActivity] (its @DeepLinkHandler) to the screen
 * the app's routes name.
 */
class DeepLinkDelegate(appDeepLinkModuleRegistry: AppDeepLinkModuleRegistry) :
    BaseDeepLinkDelegate(listOf(appDeepLinkModuleRegistry))
