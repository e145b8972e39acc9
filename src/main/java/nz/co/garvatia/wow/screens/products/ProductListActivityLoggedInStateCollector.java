package nz.co.garvatia.wow.screens.products;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

// Reloads the product list whenever the login state changes.
final class ProductListActivityLoggedInStateCollector implements FlowCollector {
    final ProductListActivity this$0;

    ProductListActivityLoggedInStateCollector(ProductListActivity productListActivity) {
        this.this$0 = productListActivity;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public Object emit(Object obj, Continuation continuation) {
        // Unboxes the emitted value, so a non-Boolean emission throws ClassCastException.
        return emit(((Boolean) obj).booleanValue(), continuation);
    }

    public final Object emit(boolean loggedIn, Continuation continuation) {
        // The list reloads on both true and false, and the value itself is ignored.
        this.this$0.getProductListViewModel().reloadProductList();
        return Unit.INSTANCE;
    }
}
