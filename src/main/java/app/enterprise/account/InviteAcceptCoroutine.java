/*
 * A coroutine body that reports an accepted enterprise invite to the invite fragment. create binds
 * a fresh copy to the given continuation, and invoke runs that copy at once with Unit. The body
 * never suspends and returns Unit. The message text comes from the fragment's activity.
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

public final class InviteAcceptCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EnterpriseInviteFragment fragment;

    public InviteAcceptCoroutine(EnterpriseInviteFragment fragment,
                                 Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value,
                                     Continuation continuation) {
        // Only the fragment is carried into the copy; the scope argument is not kept.
        return new InviteAcceptCoroutine(this.fragment, continuation);
    }

    @Override
    public final Object invoke(Object scope,
                               Object continuation) {
        return ((InviteAcceptCoroutine) create(
                (CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure carried by the incoming result before the fragment is called.
        ResultKt.throwOnFailure(result);
        EnterpriseInviteFragment fragment = this.fragment;
        // The activity is read at run time. When the fragment has no activity, doSuccess receives
        // null instead of the accept string.
        Context activity = fragment.getActivity();
        fragment.doSuccess(
                activity != null ? activity.getString(R.string.enterprise_invite_accept) : null);
        return Unit.INSTANCE;
    }
}
