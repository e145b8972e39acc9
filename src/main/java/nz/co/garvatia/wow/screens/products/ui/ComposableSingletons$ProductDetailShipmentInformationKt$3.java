/*
 * Composable body that renders ProductDetailShipmentInformation with a title and information text,
 * an empty string as the fourth argument, and a callback that just returns Unit. The callback is
 * created once and held in the composer's remembered slot within a replace group, then reused on
 * recomposition. invoke(Composer, Integer) unboxes num, so num must not be null, and forwards to
 * the int version. The int version skips the body when i & 3 equals 2 and the composer is
 * skipping.
 */
package nz.co.garvatia.wow.screens.products.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

final class ComposableSingletons$ProductDetailShipmentInformationKt$3 implements Function2<Composer, Integer, Unit> {
    public static final ComposableSingletons$ProductDetailShipmentInformationKt$3 INSTANCE = new ComposableSingletons$ProductDetailShipmentInformationKt$3();

    ComposableSingletons$ProductDetailShipmentInformationKt$3() {
    }

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(Composer composer, Integer num) {
        invoke(composer, num.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(613043382, i, -1, "nz.co.garvatia.wow.screens.products.ui.ComposableSingletons$ProductDetailShipmentInformationKt.lambda-3.<anonymous> (ProductDetailShipmentInformation.kt:266)");
            }
            composer.startReplaceGroup(425573492);
            Object obj = composer.rememberedValue();
            // A new callback is built and saved only when the remembered slot still holds the
            // empty marker. Every later pass reads back that stored object.
            if (obj == Composer.Companion.getEmpty()) {
                obj = new Function0() {
                    @Override // kotlin.jvm.functions.Function0
                    public final Object invoke() {
                        Unit result;
                        result = ComposableSingletons$ProductDetailShipmentInformationKt$3.noOp();
                        return result;
                    }
                };
                composer.updateRememberedValue(obj);
            }
            composer.endReplaceGroup();
            // Same call shape as lambda-2's body, except the fourth string argument is empty here.
            ProductDetailShipmentInformationKt.ProductDetailShipmentInformation(null, false, "<b>Shipment Alert Title</b>", "", "Shipment <b>Information</b> Text", (Function0) obj, composer, 224688, 1);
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
