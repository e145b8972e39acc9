/*
 * Supplies the view-model factory lazily: when invoked, it asks the captured ComponentActivity for
 * its default ViewModelProvider.Factory. Nothing is read at construction time.
 */
package nz.co.garvatia.wow.screens.products;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.ViewModelProvider;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProductListActivitySpecialViewModelsDefault1 extends Lambda implements Function0<ViewModelProvider.Factory> {
    /**
     * Activity whose default factory is returned on each call.
     */
    final ComponentActivity $this_viewModels;

    public ProductListActivitySpecialViewModelsDefault1(ComponentActivity componentActivity) {
        super(0);
        this.$this_viewModels = componentActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final ViewModelProvider.Factory invoke() {
        return this.$this_viewModels.getDefaultViewModelProviderFactory();
    }
}
