package com.drateza.middleware.networking

import java.util.Properties

/**
 * The one setting for every back-end address the app uses: `backend.baseUrl`, read from the system
 * property of that name, else the environment variable BACKEND_BASE_URL, else `backend.properties`
 * on the class path. There is no built-in default: without the setting the first use throws.
 * Every other address is derived from it.
 */
object BackendEndpoints {

    const val PROPERTY = "backend.baseUrl"
    const val ENVIRONMENT_VARIABLE = "BACKEND_BASE_URL"

    val baseUrl: String
        get() {
            val value = System.getProperty(PROPERTY)?.takeIf { it.isNotBlank() }
                ?: System.getenv(ENVIRONMENT_VARIABLE)?.takeIf { it.isNotBlank() }
                ?: fromClassPath()
                ?: throw IllegalStateException("$PROPERTY is not set (system property, $ENVIRONMENT_VARIABLE or backend.properties)")
            return if (value.endsWith("/")) value else "$value/"
        }

    /** Base of the app's own API (Retrofit services, product lists). */
    val apiBaseUrl: String get() = baseUrl + "api/"

    /** The sign-in call. */
    val loginUrl: String get() = apiBaseUrl + "login.json"

    /** Base of the start-up configuration service. */
    val configBaseUrl: String get() = baseUrl + "config/"

    /** Base of the personalisation API. */
    val personalisationBaseUrl: String get() = baseUrl + "dy/v2/"

    /** Where the payment page sends the browser after a successful payment. */
    val paymentSuccessUrl: String get() = baseUrl + "pay/success"

    /** Where the payment page sends the browser after a failed payment. */
    val paymentFailureUrl: String get() = baseUrl + "pay/failure"

    private fun fromClassPath(): String? =
        BackendEndpoints::class.java.classLoader?.getResourceAsStream("backend.properties")?.use { stream ->
            Properties().apply { load(stream) }.getProperty(PROPERTY)?.takeIf { it.isNotBlank() }
        }
}
