package nz.co.garvatia.wow.shared

/**
 * Base of product screens with content, loading, error, empty and sign-in states: [WHBaseActivity] under the name its subclasses use.
 */
typealias BaseProductActivity = WHBaseActivity
