/*
 * Phases of app startup: loading, then success or one of three kinds of failure.
 */
package nz.co.garvatia.wow.boot

enum class AppStartupState {
    LOADING,
    SUCCESS,
    ERROR,
    NETWORK_ERROR,
    MAINTENANCE
}
