/*
 * Pairs a Status with an optional Throwable to report how a network operation went. The private
 * constructor means instances come only from the four shared constants below or from error().
 * Equality and hashing use both fields, so two failures are equal only when their throwables are
 * equal.
 */
package nz.co.garvatia.wow.screens.common

/**
 * Holds the status of a network operation and, on failure, its error.
 *
 */
class NetworkState private constructor(
    val status: Status,
    val throwable: Throwable? = null
) {

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is NetworkState) return false

        if (status != other.status) return false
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

    companion object {
        val NO_DATA = NetworkState(
            status = Status.NO_DATA
        )

        val LOADED = NetworkState(
            status = Status.SUCCESS
        )

        val LOADING = NetworkState(
            status = Status.LOADING
        )

        val REFRESHING = NetworkState(
            status = Status.REFRESHING
        )

        /**
         * Always builds a new FAILED instance; a null throwable still gives FAILED status, just
         * with no error attached.
         */
        fun error(throwable: Throwable?): NetworkState {
            return NetworkState(
                status = Status.FAILED,
                throwable = throwable
            )
        }
    }
}
