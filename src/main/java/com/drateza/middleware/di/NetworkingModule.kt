/*
 * Hilt module that builds a new CoroutineContextProvider for each injection, since the provider
 * method carries no scope annotation.
 */
package com.drateza.middleware.di

import com.drateza.middleware.networking.CoroutineContextProvider
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent

@Module
@InstallIn(SingletonComponent::class)
class NetworkingModule {

    @Provides
    fun provideCoroutineContextProvider(): CoroutineContextProvider = CoroutineContextProvider()
}
