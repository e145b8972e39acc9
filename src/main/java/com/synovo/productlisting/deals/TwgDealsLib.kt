/*
 * Holds one process-wide deals library that carries the browse-deal and deals-list listeners and
 * reports deals settings. init must run before instance(), which otherwise throws
 * UninitializedException.
 */
package com.synovo.productlisting.deals

import com.drateza.middleware.DealsConfig

class TwgDealsLib private constructor(
    val browseDealActionSelectListener: BrowseDealActionSelectListener,
    val dealsListActionSelectListener: DealsListActionSelectListener,
) : DealsLib {
    /**
     * A new DealsConfig is built on every call.
     */
    override fun getDealsConfiguration(): DealsConfig = DealsConfig()

    override fun getIsDealsRecommendationsEnabled(): Boolean = true

    class UninitializedException(message: String) : Exception(message)
    companion object {

        @Volatile
        private var instance: TwgDealsLib? = null

        fun init(
            browseDealActionSelectListener: BrowseDealActionSelectListener,
            dealsListActionSelectListener: DealsListActionSelectListener,
        ): TwgDealsLib {
            val localRef = instance
            // Once an instance is stored, later init calls return it, and their listener arguments
            // are not used.
            return localRef ?: synchronized(this) {
                TwgDealsLib(browseDealActionSelectListener, dealsListActionSelectListener).also {
                    instance = it
                }
            }
        }

        fun instance(): TwgDealsLib {
            val localRef = instance
            return localRef ?: throw UninitializedException("TwgDealsLib.init() must be invoked before use.")
        }
    }
}
