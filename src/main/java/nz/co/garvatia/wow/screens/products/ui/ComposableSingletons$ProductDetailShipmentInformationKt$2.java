/*
 * Composable body that renders ProductDetailShipmentInformation with fixed title, message and
 * information strings carrying <b> tags, plus a callback that only returns Unit. The callback is
 * kept in the composer's remembered slot inside a replace group, so it is built on the first
 * composition and reused on later ones. The boxed invoke unwraps the Integer, so num must not be
 * null, and calls the int overload. That overload skips everything when the low two bits of i are
 * 2 and the composer is skipping.
 */
package nz.co.garvatia.wow.screens.products.ui;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

final class ComposableSingletons$ProductDetailShipmentInformationKt$2 implements Function2<Composer, Integer, Unit> {
    public static final ComposableSingletons$ProductDetailShipmentInformationKt$2 INSTANCE = new ComposableSingletons$ProductDetailShipmentInformationKt$2();

    ComposableSingletons$ProductDetailShipmentInformationKt$2() {
    }

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(Composer composer, Integer num) {
        invoke(composer, num.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(-146036588, i, -1, "nz.co.garvatia.wow.screens.products.ui.ComposableSingletons$ProductDetailShipmentInformationKt.lambda-2.<anonymous> (ProductDetailShipmentInformation.kt:250)");
            }
            composer.startReplaceGroup(-1081992525);
            Object obj = composer.rememberedValue();
            // Composer.Companion.getEmpty() marks a slot not yet filled. Only in that case is a
            // new Function0 built and stored with updateRememberedValue, so later recompositions
            // pass the same callback instance.
            if (obj == Composer.Companion.getEmpty()) {
                obj = new Function0() {
                    @Override // kotlin.jvm.functions.Function0
                    public final Object invoke() {
                        Unit result;
                        result = ComposableSingletons$ProductDetailShipmentInformationKt$2.noOp();
                        return result;
                    }
                };
                composer.updateRememberedValue(obj);
            }
            composer.endReplaceGroup();
            ProductDetailShipmentInformationKt.ProductDetailShipmentInformation(null, false, "<b>Shipment Alert Title</b>", "Shipment <b>Alert</b> Message", "Shipment <b>Information</b> Text", (Function0) obj, composer, 224688, 1);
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
