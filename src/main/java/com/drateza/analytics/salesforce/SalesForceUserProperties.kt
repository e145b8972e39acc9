/*
 * Immutable pair of the Salesforce device id and contact key returned to callers.
 */
package com.drateza.analytics.salesforce

data class SalesForceUserProperties(
    val deviceId: String,
    val contactKey: String
)
