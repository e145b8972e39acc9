/*
 * Process-wide holder of the two deals listener implementations, created through init and then
 * fetched through instance; it reports recommendations as enabled and supplies a default
 * DealsConfig.
 */
package com.synovo.deals

import com.drateza.middleware.DealsConfig

class TwgDealsLib private constructor(
        val browseDealActionSelectListener: BrowseDealActionSelectListener,
        val dealsListActionSelectListener: DealsListActionSelectListener,
): DealsLib {
    /**
     * A new DealsConfig is built on each read.
     */
    override val dealsConfiguration: DealsConfig
        get() = DealsConfig()

    override fun getIsDealsRecommendationsEnabled(): Boolean = true

    companion object {
        @Volatile private var INSTANCE: TwgDealsLib? = null

        /**
         * Once INSTANCE is set, later calls return it and ignore the listeners passed.
         */
        fun init(
                browseDealActionSelectListener: BrowseDealActionSelectListener,
                dealsListActionSelectListener: DealsListActionSelectListener
        ) = INSTANCE ?: synchronized(this) {
            TwgDealsLib(browseDealActionSelectListener, dealsListActionSelectListener).also { INSTANCE = it }
        }

        fun instance() = INSTANCE ?: throw UninitializedException("TwgDealsLib.init() must be invoked before use.")
    }

    class UninitializedException(message: String): Exception(message)
}
