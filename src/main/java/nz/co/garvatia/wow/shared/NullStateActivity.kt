package nz.co.garvatia.wow.shared

/**
 * Base of screens with an empty (null) state besides content, loading and error: [WHBaseActivity] under the name its subclasses use.
 */
typealias NullStateActivity = WHBaseActivity
