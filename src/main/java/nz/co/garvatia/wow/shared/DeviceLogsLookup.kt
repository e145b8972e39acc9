/*
 * Suspends while the activity's logManager resolves the device logs uri.
 */
package nz.co.garvatia.wow.shared

internal suspend fun AbstractBaseActivity.lookUpDeviceLogsUri() = logManager.getDeviceLogsUri()
