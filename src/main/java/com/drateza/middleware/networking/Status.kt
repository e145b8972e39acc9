/*
 * The state of a request: succeeded with data, succeeded empty, pending or failed.
 */
package com.drateza.middleware.networking

enum class Status {
    SUCCESS,
    SUCCESS_NO_DATA,
    LOADING,
    FAILED
}
