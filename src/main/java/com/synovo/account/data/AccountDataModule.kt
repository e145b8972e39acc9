/*
 * Hilt module that supplies one app-wide AccountSettingsRepository backed by SharedPreferences.
 * The repository wraps a SharedPreferencesDataSource, which is given a Moshi-based
 * IdentityMapJsonAdapter to decode the stored set of preferred stores. The SharedPreferences
 * instance is injected from elsewhere in the graph.
 */
package com.synovo.account.data

import android.content.SharedPreferences
import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import dagger.Module
import dagger.Provides
import dagger.hilt.InstallIn
import dagger.hilt.components.SingletonComponent
import javax.inject.Singleton

@Module
@InstallIn(SingletonComponent::class)
abstract class AccountDataModule {
    companion object {

        @Provides
        @Singleton
        fun provideAccountSettingsRepository(sharedPreferences: SharedPreferences): AccountSettingsRepository =
            SharedPreferencesAccountSettingsRepository(
                SharedPreferencesDataSource(sharedPreferences, provideIdentityMapJsonAdapter())
            )

        internal fun provideIdentityMapJsonAdapter(): IdentityMapJsonAdapter {
            val moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()

            val mapJsonAdapter =  moshi.adapter<Map<String, String>>(Map::class.java)

            return IdentityMapJsonAdapter(mapJsonAdapter)
        }
    }
}
