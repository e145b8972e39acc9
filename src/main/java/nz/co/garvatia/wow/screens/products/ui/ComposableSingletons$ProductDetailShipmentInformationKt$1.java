/*
 * Composable body, kept as one shared INSTANCE, that draws an icon from the ic_close drawable with
 * the content description "Close". The boxed invoke unwraps the Integer and delegates to the int
 * overload, so num must not be null. The int overload either emits the icon between optional trace
 * calls or skips the whole group.
 */
package nz.co.garvatia.wow.screens.products.ui;

import androidx.compose.material.IconKt;
import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.ui.res.PainterResources_androidKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import nz.co.garvatia.wow.R;

final class ComposableSingletons$ProductDetailShipmentInformationKt$1 implements Function2<Composer, Integer, Unit> {
    public static final ComposableSingletons$ProductDetailShipmentInformationKt$1 INSTANCE = new ComposableSingletons$ProductDetailShipmentInformationKt$1();

    ComposableSingletons$ProductDetailShipmentInformationKt$1() {
    }

    @Override // kotlin.jvm.functions.Function2
    public Unit invoke(Composer composer, Integer num) {
        invoke(composer, num.intValue());
        return Unit.INSTANCE;
    }

    public final void invoke(Composer composer, int i) {
        // The body is skipped only when the low two bits of i equal 2 and the composer reports
        // skipping. For example, i = 6 gives 6 & 3 = 2 and skips while skipping is true. i = 3
        // gives 3 & 3 = 3, so it always draws.
        if ((i & 3) != 2 || !composer.getSkipping()) {
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventStart(1708936105, i, -1, "nz.co.garvatia.wow.screens.products.ui.ComposableSingletons$ProductDetailShipmentInformationKt.lambda-1.<anonymous> (ProductDetailShipmentInformation.kt:133)");
            }
            IconKt.Icon_ww6aTOc(PainterResources_androidKt.painterResource(R.drawable.ic_close, composer, 6), "Close", null, 0L, composer, 48, 12);
            if (ComposerKt.isTraceInProgress()) {
                ComposerKt.traceEventEnd();
            }
        } else {
            composer.skipToGroupEnd();
        }
    }
}
