/*
 * Tells the user there is no network in a modal dialog over an AllInOnePagerFragment, run as a
 * coroutine body. invoke binds a new copy to the given completion and runs it straight away.
 * invokeSuspend rethrows a failed incoming result, then shows the dialog with
 * PopBackStackClickListener variant 2 on its confirm button.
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
public final class NoNetworkAlertRetrySuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final AllInOnePagerFragment fragment;

    public NoNetworkAlertRetrySuspend(AllInOnePagerFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new NoNetworkAlertRetrySuspend(fragment, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        NoNetworkAlertRetrySuspend lambda = (NoNetworkAlertRetrySuspend) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        // The dialog is shown synchronously because nothing suspends, and invoke reports Unit
        // whatever invokeSuspend returns.
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // getContext() gives null once the fragment is detached, so the call depends on it being
        // attached. The dialog cannot be cancelled, which leaves confirm as the only exit.
        new AlertDialog.Builder(fragment.getContext())
                .setTitle(R.string.app_name)
                .setMessage(R.string.noNetwork)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new PopBackStackClickListener(fragment, 2))
                .create()
                .show();
        return Unit.INSTANCE;
    }
}
