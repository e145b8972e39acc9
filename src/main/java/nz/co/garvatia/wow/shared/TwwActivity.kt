package nz.co.garvatia.wow.shared

/**
 * Base of screens that switch between content, loading, error, empty and sign-in states: [WHBaseActivity] under the name its subclasses use.
 */
typealias TwwActivity = WHBaseActivity
