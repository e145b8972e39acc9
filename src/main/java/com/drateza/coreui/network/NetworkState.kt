/*
 * Holds the state of a network load as a status and an optional error. The private constructor
 * means callers use the shared NO_DATA, LOADED, LOADING and REFRESHING instances or error().
 * Equality compares both fields.
 */
package com.drateza.coreui.network

class NetworkState private constructor(
    val status: Status,
    val throwable: Throwable? = null
) {
    companion object {
        val NO_DATA = NetworkState(Status.NO_DATA)
        val LOADED = NetworkState(Status.SUCCESS)
        val LOADING = NetworkState(Status.LOADING)
        val REFRESHING = NetworkState(Status.REFRESHING)

        fun error(e: Throwable?) = NetworkState(Status.FAILED, e)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkState) return false

        if (status != other.status) return false
        // Throwable inherits equals from Object, so two error() states are equal only when they
        // wrap the same exception object, unless a subclass overrides equals.
        if (throwable != other.throwable) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + (throwable?.hashCode() ?: 0)
        return result
    }

    override fun toString(): String {
        return "NetworkState(status=$status, throwable=$throwable)"
    }
}
