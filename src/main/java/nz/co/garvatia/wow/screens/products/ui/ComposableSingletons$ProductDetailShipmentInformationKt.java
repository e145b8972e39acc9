/*
 * Holds six composable lambdas as static fields, each made by
 * ComposableLambdaKt.composableLambdaInstance from the matching numbered singleton body with
 * tracked set to false. Each wrapper's key equals the key that its body passes to traceEventStart.
 * Only lambda_1, which wraps the close-icon body, has a getter in this class.
 */
package nz.co.garvatia.wow.screens.products.ui;

import androidx.compose.runtime.internal.ComposableLambdaKt;

import kotlin.jvm.functions.Function2;

public final class ComposableSingletons$ProductDetailShipmentInformationKt {
    public static final ComposableSingletons$ProductDetailShipmentInformationKt INSTANCE = new ComposableSingletons$ProductDetailShipmentInformationKt();

    /**
     * Static fields are initialised when the class loads, so this wrapper exists before any getter
     * call. Its key 1708936105 is the same one
     * ComposableSingletons$ProductDetailShipmentInformationKt$1 uses for tracing.
     */
    private static Function2 lambda_1 = ComposableLambdaKt.composableLambdaInstance(1708936105, false, ComposableSingletons$ProductDetailShipmentInformationKt$1.INSTANCE);

    private static Function2 lambda_2 = ComposableLambdaKt.composableLambdaInstance(-146036588, false, ComposableSingletons$ProductDetailShipmentInformationKt$2.INSTANCE);

    private static Function2 lambda_3 = ComposableLambdaKt.composableLambdaInstance(613043382, false, ComposableSingletons$ProductDetailShipmentInformationKt$3.INSTANCE);

    private static Function2 lambda_4 = ComposableLambdaKt.composableLambdaInstance(1569766481, false, ComposableSingletons$ProductDetailShipmentInformationKt$4.INSTANCE);

    private static Function2 lambda_5 = ComposableLambdaKt.composableLambdaInstance(-422347891, false, ComposableSingletons$ProductDetailShipmentInformationKt$5.INSTANCE);

    private static Function2 lambda_6 = ComposableLambdaKt.composableLambdaInstance(-134290063, false, ComposableSingletons$ProductDetailShipmentInformationKt$6.INSTANCE);

    public final Function2 getLambda_1$GarvaTia_prodRelease() {
        return lambda_1;
    }
}
