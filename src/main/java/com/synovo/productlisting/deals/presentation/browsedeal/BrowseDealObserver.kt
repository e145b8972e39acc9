/*
 * Adapts a Kotlin lambda to a LiveData Observer, passing every onChanged value to the lambda
 * unchanged and exposing that lambda as the function delegate for equality checks.
 */
package com.synovo.productlisting.deals.presentation.browsedeal

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

class BrowseDealObserver(private val function: (Any?) -> Unit) : Observer<Any?>, FunctionAdapter {
    override fun onChanged(value: Any?) {
        function.invoke(value)
    }

    override fun getFunctionDelegate(): Function<*> {
        return function
    }

    // Two adapters are equal when they wrap the same function
    override fun equals(other: Any?): Boolean {
        return other is Observer<*> && other is FunctionAdapter &&
                getFunctionDelegate() == other.getFunctionDelegate()
    }

    /**
     * Hashes the wrapped function to stay consistent with equals, so equal adapters always share a
     * hash code.
     */
    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }
}
