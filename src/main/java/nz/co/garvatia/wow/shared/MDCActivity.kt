package nz.co.garvatia.wow.shared

/**
 * Base of Material Components screens with the app's toolbar, drawer and managers: [AbstractBaseActivity] under the name its subclasses use.
 */
typealias MDCActivity = AbstractBaseActivity
