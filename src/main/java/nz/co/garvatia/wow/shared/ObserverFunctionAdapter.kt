/*
 * Adapts a one-argument function into an androidx lifecycle Observer, forwarding each changed
 * value to it. Equality and hash code follow the wrapped function, so two adapters around the same
 * function count as the same observer.
 */
package nz.co.garvatia.wow.shared

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

internal class ObserverFunctionAdapter(
    private val function: Function1<Any?, Unit>,
) : Observer<Any?>, FunctionAdapter {
    override fun getFunctionDelegate(): Function<*> = function

    override fun equals(other: Any?): Boolean {
        return (other is Observer<*>) &&
                (other is FunctionAdapter) &&
                getFunctionDelegate() == (other as FunctionAdapter).functionDelegate
    }

    override fun hashCode(): Int {
        return getFunctionDelegate().hashCode()
    }

    override fun onChanged(value: Any?) {
        return function(value)
    }
}
