/*
 * Five result states that carry no data or behaviour beyond their names.
 */
package com.drateza.coreui.network

enum class Status {
    SUCCESS,
    FAILED,
    LOADING,
    REFRESHING,
    NO_DATA
}
