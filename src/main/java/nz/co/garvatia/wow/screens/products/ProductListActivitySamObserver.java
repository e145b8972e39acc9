/*
 * Wraps a one-argument Kotlin function so it can be passed as an androidx Observer, with each
 * onChanged value going straight to the function. Identity comes from the wrapped function, so
 * wrappers built around the same function compare equal and hash alike.
 */
package nz.co.garvatia.wow.screens.products;

import androidx.lifecycle.Observer;

import kotlin.Function;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.FunctionAdapter;
import kotlin.jvm.internal.Intrinsics;

// Adapts a Kotlin function to a LiveData Observer.
final class ProductListActivitySamObserver implements Observer, FunctionAdapter {
    private final Function1 function;

    ProductListActivitySamObserver(Function1 function) {
        Intrinsics.checkNotNullParameter(function, "function");
        this.function = function;
    }

    @Override // androidx.lifecycle.Observer
    public final void onChanged(Object obj) {
        this.function.invoke(obj);
    }

    @Override // kotlin.jvm.internal.FunctionAdapter
    public final Function<?> getFunctionDelegate() {
        return this.function;
    }

    @Override
    public final boolean equals(Object obj) {
        // Only objects that are both Observer and FunctionAdapter can match. Their delegates are
        // compared with null-tolerant equality.
        if ((obj instanceof Observer) && (obj instanceof FunctionAdapter)) {
            return Intrinsics.areEqual(getFunctionDelegate(), ((FunctionAdapter) obj).getFunctionDelegate());
        }
        return false;
    }

    @Override
    public final int hashCode() {
        return getFunctionDelegate().hashCode();
    }
}
