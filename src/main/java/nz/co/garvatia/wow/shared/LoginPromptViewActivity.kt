package nz.co.garvatia.wow.shared

/**
 * Base of screens that show the sign-in prompt state: [WHBaseActivity] under the name its subclasses use.
 */
typealias LoginPromptViewActivity = WHBaseActivity
