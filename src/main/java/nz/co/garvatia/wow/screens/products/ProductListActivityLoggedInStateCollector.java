/*
 * Receives each Boolean emitted by the login-state flow, unboxes it into the typed emit overload,
 * and asks the activity's view model to reload.
 */
package nz.co.garvatia.wow.screens.products;

import kotlin.Unit;
import kotlin.coroutines.Continuation;

import kotlinx.coroutines.flow.FlowCollector;

// Reloads the product list whenever the login state changes.
final class ProductListActivityLoggedInStateCollector implements FlowCollector {
    final ProductListActivity activity;

    ProductListActivityLoggedInStateCollector(ProductListActivity productListActivity) {
        this.activity = productListActivity;
    }

    @Override // kotlinx.coroutines.flow.FlowCollector
    public Object emit(Object value, Continuation continuation) {
        return emit(((Boolean) value).booleanValue(), continuation);
    }

    /**
     * The flag is ignored: true and false trigger the same reload. The method returns Unit without
     * suspending.
     */
    public final Object emit(boolean loggedIn, Continuation continuation) {
        this.activity.getProductListViewModel().reloadProductList();
        return Unit.INSTANCE;
    }
}
