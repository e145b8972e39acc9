/*
 * Runs as a coroutine body that attaches a ProductListActivityLoggedInStateCollector for the
 * activity to the view model's loggedInStateChanged flow. It stays suspended until that collection
 * ends. invokeSuspend is a state machine keyed on label: state 0 starts collecting, and state 1
 * finishes after collect returns.
 */
package nz.co.garvatia.wow.screens.products;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.Flow;

// Collects login state changes from the view model for the lifetime of the coroutine.
final class ProductListActivityCollectLoggedInState extends SuspendLambda implements Function2<CoroutineScope, Continuation<? super Unit>, Object> {
    /**
     * Resume point: 0 before collection starts and 1 once collect has been entered. Any other
     * value is rejected.
     */
    int label;
    final ProductListActivity this$0;

    ProductListActivityCollectLoggedInState(ProductListActivity productListActivity, Continuation continuation) {
        super(2, continuation);
        this.this$0 = productListActivity;
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Continuation<Unit> create(Object value, Continuation<?> continuation) {
        return new ProductListActivityCollectLoggedInState(this.this$0, continuation);
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(CoroutineScope scope, Continuation<? super Unit> continuation) {
        // Each invocation builds a fresh instance through create, so label starts at 0 for every
        // launch.
        return ((ProductListActivityCollectLoggedInState) create(scope, continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override // kotlin.coroutines.jvm.internal.BaseContinuationImpl
    public final Object invokeSuspend(Object obj) {
        Object coroutine_suspended = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        switch (this.label) {
            case 0:
                // Rethrows if the coroutine was started with a failure result.
                ResultKt.throwOnFailure(obj);
                Flow loggedInStateChanged = this.this$0.getProductListViewModel().getLoggedInStateChanged();
                ProductListActivityLoggedInStateCollector collector = new ProductListActivityLoggedInStateCollector(this.this$0);
                // label is set before collect is called. If collect suspends and later resumes
                // this continuation, execution lands in case 1 instead of starting collection
                // again.
                this.label = 1;
                if (loggedInStateChanged.collect(collector, this) == coroutine_suspended) {
                    return coroutine_suspended;
                }
                break;
            case 1:
                ResultKt.throwOnFailure(obj);
                break;
            default:
                throw new IllegalStateException("call to 'resume' before 'invoke' with coroutine");
        }
        return Unit.INSTANCE;
    }
}
