package nz.co.garvatia.wow.screens.checkout

import androidx.lifecycle.Observer
import kotlin.jvm.internal.FunctionAdapter

/**
 * Adapts a lambda to [Observer]; two adapters are equal when they wrap the same function.
 */
private class CheckoutActivityObserver(
    private val function: (Any?) -> Unit
) : Observer<Any?>, FunctionAdapter {

  override fun onChanged(value: Any?) {
    function(value)
  }

  override fun getFunctionDelegate() = function

  /**
   * Equality rests on the wrapped function's own equals, so a new adapter around the same function
   * matches one already registered.
   */
  override fun equals(other: Any?) = other is Observer<*> &&
      other is FunctionAdapter &&
      getFunctionDelegate() == other.getFunctionDelegate()

  override fun hashCode() = getFunctionDelegate().hashCode()
}
