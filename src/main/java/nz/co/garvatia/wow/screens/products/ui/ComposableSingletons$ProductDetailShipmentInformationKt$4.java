/*
 * Composable body that calls ProductDetailShipmentInformation with an empty third argument, a
 * message and information text containing <b> tags, and a callback that returns Unit. A replace
 * group keyed for this body stores the callback in the composer's remembered slot on first
 * composition, and later passes reuse it. The Integer overload unboxes num, so num cannot be null,
 * then calls the int overload. The int overload emits nothing new when i & 3 is 2 and the composer
 * is skipping.
 */
package nz.co.garvatia.wow.screens.products.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

final class ComposableSingletons$ProductDetailShipmentInformationKt$4 implements Function2<Composer, Integer, Unit> {
    public static final ComposableSingletons$ProductDetailShipmentInformationKt$4 INSTANCE = new ComposableSingletons$ProductDetailShipmentInformationKt$4();

    ComposableSingletons$ProductDetailShipmentInformationKt$4() {
    }

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(Composer composer, Integer num) {
        invoke(composer, num.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1569766481, i, -1, "nz.co.garvatia.wow.screens.products.ui.ComposableSingletons$ProductDetailShipmentInformationKt.lambda-4.<anonymous> (ProductDetailShipmentInformation.kt:282)");
            }
            composer.startReplaceGroup(1933139573);
            Object obj = composer.rememberedValue();
            // Only an empty slot triggers creation. The new Function0 is then written back with
            // updateRememberedValue, so one callback object survives across recompositions.
            if (obj == Composer.Companion.getEmpty()) {
                obj = new Function0() {
                    @Override // kotlin.jvm.functions.Function0
                    public final Object invoke() {
                        Unit result;
                        result = ComposableSingletons$ProductDetailShipmentInformationKt$4.noOp();
                        return result;
                    }
                };
                composer.updateRememberedValue(obj);
            }
            composer.endReplaceGroup();
            // Unlike lambda-2's body, the third string argument is empty, while the fourth and
            // fifth are set.
            ProductDetailShipmentInformationKt.ProductDetailShipmentInformation(null, false, "", "Shipment <b>Alert</b> Message", "Shipment <b>Information</b> Text", (Function0) obj, composer, 224688, 1);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }

    private static Unit noOp() {
        return Unit.INSTANCE;
    }
}
