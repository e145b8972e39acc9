package com.synovo.account.data

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory

abstract class AccountDataModule {
    companion object {

        internal fun provideIdentityMapJsonAdapter(): IdentityMapJsonAdapter {
            val moshi = Moshi.Builder()
                .add(KotlinJsonAdapterFactory())
                .build()

            // Only the keys of this map are used when reading.
            val mapJsonAdapter =  moshi.adapter<Map<String, String>>(Map::class.java)

            // Preferred stores are kept as a JSON object whose keys are the set's elements.
            return IdentityMapJsonAdapter(mapJsonAdapter)
        }
    }
}
