package com.drateza.middleware.networking

import okhttp3.Response

/**
 * A failed call to the warehouse API, with the raw response when there was one. The message is the
 * cause's message.
 */
class WarehouseException(cause: Exception, val response: Response? = null) : Exception(cause.message, cause)
