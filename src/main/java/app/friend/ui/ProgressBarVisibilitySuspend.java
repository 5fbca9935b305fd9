/*
 * Shows or hides the progress bar in an AllInOnePagerFragment's binding from inside a coroutine,
 * choosing by the variant fixed at construction. create copies the lambda onto a new completion,
 * and invoke runs that copy at once and reports Unit. invokeSuspend rethrows a failed incoming
 * result before touching the view. Because the body never suspends, the change happens during the
 * call on the coroutine's thread, and Android views may only be changed from the thread that
 * created them.
 */
package app.friend.ui;

import android.view.View;
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

/**
 * 改變進度列可見性（0 = 顯示, 8 = 隱藏）
 */
public final class ProgressBarVisibilitySuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int which;
    public final AllInOnePagerFragment fragment;

    public ProgressBarVisibilitySuspend(AllInOnePagerFragment fragment, Continuation continuation, int which) {
        super(2, continuation);
        this.which = which;
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // The variant is normalized: 0 stays 0 and any other value, such as 8, becomes 1, which
        // still lands in the hiding branch.
        switch (this.which) {
            case 0:
                return new ProgressBarVisibilitySuspend(fragment, completion, 0);
            default:
                return new ProgressBarVisibilitySuspend(fragment, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        int variant = this.which;
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        // Both branches do the same work; the return value of invokeSuspend is replaced by Unit.
        switch (variant) {
            case 0:
                ProgressBarVisibilitySuspend lambda = (ProgressBarVisibilitySuspend) create(coroutineScope, continuation);
                Unit unit = Unit.INSTANCE;
                lambda.invokeSuspend(unit);
                return unit;
            default:
                ProgressBarVisibilitySuspend hideLambda = (ProgressBarVisibilitySuspend) create(coroutineScope, continuation);
                Unit unit2 = Unit.INSTANCE;
                hideLambda.invokeSuspend(unit2);
                return unit2;
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int variant = this.which;
        Unit unit = Unit.INSTANCE;
        // getBinding() is read on each run, so the bar in the binding current at that moment is
        // the one changed.
        AllInOnePagerFragment allInOnePagerFragment = this.fragment;
        switch (variant) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                // Variant 0 shows the progress bar.
                allInOnePagerFragment.getBinding().progressBar.setVisibility(View.VISIBLE);
                return unit;
            default:
                CoroutineSingletons suspendedMarker = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                // Other variants hide the bar and free its layout space.
                allInOnePagerFragment.getBinding().progressBar.setVisibility(View.GONE);
                return unit;
        }
    }
}
