/*
 * Chooses the CreationExtras used for view-model creation: the optional producer's result wins,
 * and otherwise the captured activity's default extras are returned.
 */
package nz.co.garvatia.wow.screens.products;

import androidx.activity.ComponentActivity;
import androidx.lifecycle.viewmodel.CreationExtras;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

public final class ProductListActivitySpecialViewModelsDefault6 extends Lambda implements Function0<CreationExtras> {
    final ComponentActivity $this_viewModels;
    /**
     * Nullable; a null producer means the defaults are always used.
     */
    final Function0 $extrasProducer;

    public ProductListActivitySpecialViewModelsDefault6(Function0 function0, ComponentActivity componentActivity) {
        super(0);
        this.$extrasProducer = function0;
        this.$this_viewModels = componentActivity;
    }

    @Override // kotlin.jvm.functions.Function0
    public final CreationExtras invoke() {
        CreationExtras defaultViewModelCreationExtras;
        Function0 function0 = this.$extrasProducer;
        // A missing producer and a producer that returns null both lead to the activity defaults.
        // For example, a producer yielding null gives getDefaultViewModelCreationExtras().
        if (function0 != null && (defaultViewModelCreationExtras = (CreationExtras) function0.invoke()) != null) {
            return defaultViewModelCreationExtras;
        }
        return this.$this_viewModels.getDefaultViewModelCreationExtras();
    }
}
