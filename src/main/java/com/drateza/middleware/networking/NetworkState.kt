/*
 * Immutable status value for network operations. It has three shared constants for success, empty
 * success and loading, plus error() for failures carrying a title and description. The private
 * constructor allows no other instances, and value equality makes any two errors with the same
 * texts compare equal.
 */
package com.drateza.middleware.networking

class NetworkState private constructor(
    val status: Status,
    val errorDescription: String = "",
    val errorTitle: String = ""
) {
    companion object {
        val SUCCESS = NetworkState(Status.SUCCESS)
        val SUCCESS_NO_DATA = NetworkState(Status.SUCCESS_NO_DATA)
        val LOADING = NetworkState(Status.LOADING)

        /**
         * Takes the title first but passes the description first to the constructor; both default
         * to empty text.
         */
        fun error(errorTitle: String = "", errorDescription: String = ""): NetworkState = NetworkState(Status.FAILED, errorDescription, errorTitle)
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkState) return false

        if (status != other.status) return false
        if (errorDescription != other.errorDescription) return false
        if (errorTitle != other.errorTitle) return false

        return true
    }

    override fun hashCode(): Int {
        var result = status.hashCode()
        result = 31 * result + errorDescription.hashCode()
        result = 31 * result + errorTitle.hashCode()
        return result
    }

    override fun toString(): String {
        return "NetworkState(status=$status, errorDescription=$errorDescription, errorTitle=$errorTitle)"
    }

}
