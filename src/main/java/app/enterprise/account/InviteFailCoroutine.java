/*
 * A coroutine body that reports a failed invite acceptance to the invite fragment through doFail.
 * create binds a fresh copy to the continuation, and invoke runs it at once with Unit without
 * suspending. The message is the accept-error string taken from the fragment's activity.
 */
package app.enterprise.account;

import android.content.Context;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.enterprise.fragment.EnterpriseInviteFragment;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class InviteFailCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EnterpriseInviteFragment fragment;

    public InviteFailCoroutine(EnterpriseInviteFragment fragment,
                               Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value,
                                     Continuation continuation) {
        // Only the fragment is carried over; the scope argument is not kept.
        return new InviteFailCoroutine(fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope,
                               Object continuation) {
        return ((InviteFailCoroutine) create(
                (CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure carried by the incoming result, so doFail is then not reached.
        ResultKt.throwOnFailure(result);
        EnterpriseInviteFragment f = fragment;
        Context c = f.getActivity();
        // With no activity attached, doFail receives null instead of the error string.
        f.doFail(c != null ? c.getString(R.string.enterprise_invite_accept_err) : null);
        return Unit.INSTANCE;
    }
}
