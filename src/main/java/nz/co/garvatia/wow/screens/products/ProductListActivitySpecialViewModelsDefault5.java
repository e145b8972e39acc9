/*
 * Hands back the captured activity's ViewModelStore when invoked, so the store is looked up at
 * call time rather than when this object is built.
 */
package nz.co.garvatia.wow.screens.products;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelStore;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProductListActivitySpecialViewModelsDefault5 extends Lambda implements Function0<ViewModelStore> {
    /**
     * Activity whose store is returned.
     */
    final ComponentActivity $this_viewModels;

    public ProductListActivitySpecialViewModelsDefault5(ComponentActivity componentActivity) {
        super(0);
        this.$this_viewModels = componentActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final ViewModelStore invoke() {
        return this.$this_viewModels.getViewModelStore();
    }
}
