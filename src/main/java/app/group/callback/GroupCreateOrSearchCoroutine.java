/*
 * This Kotlin suspend lambda answers an account question for the activity of the create-or-search
 * group screen. Mode 0 returns AccountManager2's hasAccounts result, and any other mode returns
 * hasExitIsolationAccount. The coroutine machinery calls invoke, which builds a fresh instance
 * through create and runs invokeSuspend with Unit. The body has no suspension point, so the answer
 * is returned directly from that first call.
 */
package app.group.callback;

import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.ui.group.fragment.GroupCreateOrSearchFragment;

import app.account.AccountManager2;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import kotlin.ResultKt;

public final class GroupCreateOrSearchCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
	public final GroupCreateOrSearchFragment fragment;
    public final int mode;

	public GroupCreateOrSearchCoroutine(GroupCreateOrSearchFragment fragment, Continuation continuation, int mode) {
		// The arity of 2 matches the scope and continuation pair that invoke receives.
		super(2, continuation);
        this.mode = mode;
        this.fragment = fragment;
	}

	@Override
	public final Continuation create(Object value, Continuation completion) {
        switch (mode) {
            case 0:
				return new GroupCreateOrSearchCoroutine(fragment, completion, 0);
            default:
                return new GroupCreateOrSearchCoroutine(fragment, completion, 1);
        }
    }

	@Override
	public final Object invoke(Object scope, Object completion) {
        switch (mode) {
            case 0:
				return (((GroupCreateOrSearchCoroutine) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE));
            default:
                return (((GroupCreateOrSearchCoroutine) this.create((CoroutineScope) scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE));
        }
    }

	@Override
	public final Object invokeSuspend(Object result) {
        // getActivity returns null when the fragment is not attached, and that null is what the
        // account lookup then receives.
        final Fragment hostFragment = this.fragment;
        switch (mode) {
            case 0:
				CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                // ResultKt.throwOnFailure rethrows if the incoming result carries a failure,
                // before any account lookup runs.
                ResultKt.throwOnFailure(result);
                return AccountManager2.getInstance().hasAccounts(hostFragment.getActivity());
            default:
                suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(result);
                return AccountManager2.getInstance().hasExitIsolationAccount(hostFragment.getActivity());
        }
    }
}
