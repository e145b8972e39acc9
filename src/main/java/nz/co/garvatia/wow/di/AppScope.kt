package nz.co.garvatia.wow.di

import javax.inject.Singleton

/**
 * One instance for the whole app.
 */
typealias AppScope = Singleton
