package com.drateza.middleware.networking

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.Dispatchers

/**
 * The dispatchers view models and repositories run on, injected so tests can replace them.
 */
open class CoroutineContextProvider {
    open val main: CoroutineContext = Dispatchers.Main
    open val io: CoroutineContext = Dispatchers.IO
    open val default: CoroutineContext = Dispatchers.Default
    open val IO: CoroutineContext = Dispatchers.IO
}
