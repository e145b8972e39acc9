package nz.co.garvatia.wow.shared

/**
 * Base of screens that take the app's injected managers: [AbstractBaseActivity] under the name its subclasses use.
 */
typealias AppBaseHiltActivity = AbstractBaseActivity
