/*
 * Shows a modal dialog reporting a failed API call over an AllInOnePagerFragment from inside a
 * coroutine. invoke builds a fresh copy bound to the given completion through create and runs
 * invokeSuspend on it at once. invokeSuspend rethrows a failed incoming result, then builds and
 * shows the dialog, whose confirm button carries PopBackStackClickListener variant 3.
 */
package app.friend.ui;

import android.app.AlertDialog;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import kotlin.ResultKt;

/**
 * API 呼叫失敗 AlertDialog
 */
public final class CallApiFailedAlertRetrySuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AllInOnePagerFragment fragment;

    public CallApiFailedAlertRetrySuspend(AllInOnePagerFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new CallApiFailedAlertRetrySuspend(fragment, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        CallApiFailedAlertRetrySuspend lambda = (CallApiFailedAlertRetrySuspend) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The body never suspends, so the dialog is already showing when this returns, and the
        // value of invokeSuspend is replaced by Unit.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // getContext() is null while the fragment is detached, so this has to run while it is
        // attached. setCancelable(false) makes the confirm button the only way to close the
        // dialog.
        new AlertDialog.Builder(fragment.getContext())
                .setTitle(R.string.app_name)
                .setMessage(R.string.call_api_failed_msg)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new PopBackStackClickListener(fragment, 3))
                .create()
                .show();
        return Unit.INSTANCE;
    }
}
