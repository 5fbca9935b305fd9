/*
 * A coroutine body that reports a refused enterprise invite to the invite fragment. create binds a
 * fresh copy to the continuation, and invoke runs it at once with Unit without suspending.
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

public final class InviteRefuseCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final EnterpriseInviteFragment fragment;

    public InviteRefuseCoroutine(EnterpriseInviteFragment fragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = fragment;
    }

    public final Continuation create(Object value, Continuation completion) {
        return new InviteRefuseCoroutine(this.fragment, completion);
    }

    public final Object invoke(Object scope, Object completion) {
        return ((InviteRefuseCoroutine) create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows a failure carried by the incoming result before the fragment is called.
        ResultKt.throwOnFailure(result);
        EnterpriseInviteFragment enterpriseInviteFragment = this.fragment;
        Context activity = enterpriseInviteFragment.getActivity();
        // The refusal is reported through doSuccess, not doFail, with the refuse string. doSuccess
        // receives null when the fragment has no activity.
        enterpriseInviteFragment.doSuccess(activity != null ? activity.getString(R.string.enterprise_invite_refuse) : null);
        return Unit.INSTANCE;
    }
}
