package nz.co.garvatia.wow.screens.products.viewmodel

import kotlin.coroutines.AbstractCoroutineContextElement
import kotlin.coroutines.CoroutineContext

import kotlinx.coroutines.CoroutineExceptionHandler

import timber.log.Timber

/**
 * Coroutine exception handler for [ProductDetailsViewModel]. Uncaught exceptions from its
 * launched coroutines are logged via Timber.
 */
class ProductDetailsViewModelExceptionHandler(
    key: CoroutineExceptionHandler.Key
) : AbstractCoroutineContextElement(key), CoroutineExceptionHandler {
    override fun handleException(context: CoroutineContext, exception: Throwable) {
        // Only logs at debug level; the exception is handled here, so a failed launch does not
        // reach the thread's uncaught handler.
        Timber.d("Coroutine Exception - $exception")
    }
}
