package nz.co.garvatia.wow.di

import javax.inject.Qualifier

/**
 * The OkHttpClient that sends and renews the session token.
 */
@Qualifier
@Retention(AnnotationRetention.BINARY)
annotation class Tokenize
