package com.drateza.middleware.networking

import java.io.IOException

/**
 * Thrown instead of making a call while the device has no network.
 */
class NoConnectivityException(message: String = "No internet connection.") : IOException(message)
