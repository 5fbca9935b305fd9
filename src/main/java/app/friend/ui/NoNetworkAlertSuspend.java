package app.friend.ui;

import android.app.AlertDialog;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment;
import h8.Unit;
import l8.Continuation;
import m8.CoroutineSingletons;
import n8.SuspendLambda;
import rb.CoroutineScope;
import w8.Function2;

/**
 * 無網路 AlertDialog
 */
public final class NoNetworkAlertSuspend extends SuspendLambda implements Function2 {
    public final AllInOnePagerFragment fragment;

    /**
     * Arity 2 matches the (scope, continuation) call made through invoke.
     */
    public NoNetworkAlertSuspend(AllInOnePagerFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new NoNetworkAlertSuspend(fragment, continuation);
    }

    @Override
    public final Object invoke(Object o, Object o2) {
        // A fresh instance is built per run, so each run gets its own continuation state.
        NoNetworkAlertSuspend lambda = (NoNetworkAlertSuspend) create((CoroutineScope) o, (Continuation) o2);
        Unit unit = Unit.INSTANCE;
        lambda.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object o) {
        CoroutineSingletons singletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // The step takes the resumed value before any work. The body never suspends, so the dialog
        // shows in one pass.
        i8.r0_2.W(o);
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
