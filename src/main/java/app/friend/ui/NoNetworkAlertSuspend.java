/*
 * Shows a no-network message in a modal dialog over an AllInOnePagerFragment from a coroutine.
 * invoke creates a copy tied to the caller's completion and runs its body at once. That body
 * rethrows any failure in the incoming result, then builds the dialog with
 * PopBackStackClickListener variant 0 on its confirm button.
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
 * 無網路 AlertDialog
 */
public final class NoNetworkAlertSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AllInOnePagerFragment fragment;

    public NoNetworkAlertSuspend(AllInOnePagerFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new NoNetworkAlertSuspend(fragment, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        NoNetworkAlertSuspend lambda = (NoNetworkAlertSuspend) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // No suspension point exists, so the dialog is on screen by the time Unit is returned; the
        // value of invokeSuspend is discarded.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // The fragment must be attached, since getContext() is null otherwise. With
        // setCancelable(false), only the confirm button closes the dialog.
        new AlertDialog.Builder(fragment.getContext())
                .setTitle(R.string.app_name)
                .setMessage(R.string.noNetwork)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new PopBackStackClickListener(fragment, 0))
                .create()
                .show();
        return Unit.INSTANCE;
    }
}
