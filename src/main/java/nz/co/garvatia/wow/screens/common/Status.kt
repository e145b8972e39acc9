/*
 * Lists the phases a network operation can be in, as carried by NetworkState.
 */
package nz.co.garvatia.wow.screens.common

enum class Status {
    LOADING,
    SUCCESS,
    NO_DATA,
    FAILED,
    REFRESHING
}
