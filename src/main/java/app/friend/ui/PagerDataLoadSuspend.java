/*
 * Looks up a member through MemberManager from inside a coroutine, using the fragment's activity
 * and a lookup string captured at construction. The variant picks the lookup: 0 uses
 * getMemberByMsisdn and any other value uses getMemberByUserId2. invoke rebinds a fresh copy to
 * the caller's completion via create and returns what invokeSuspend returns, so the member becomes
 * the coroutine's result.
 */
package app.friend.ui;

import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.ui.friend.fragment.AllInOnePagerFragment;
import app.account.MemberManager;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

import kotlin.ResultKt;

/**
 * 透過 MemberManager 載入成員資料的 suspend lambda
 */
public final class PagerDataLoadSuspend extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int which;
    public final String phoneNumber;
    public final AllInOnePagerFragment fragment;

    public PagerDataLoadSuspend(String phoneNumber, AllInOnePagerFragment fragment, Continuation continuation, int which) {
        super(2, continuation);
        this.which = which;
        this.phoneNumber = phoneNumber;
        this.fragment = fragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        // Any variant other than 0 is stored as 1 in the copy. For example, 7 becomes 1, which
        // still takes the default branch in invokeSuspend.
        switch (this.which) {
            case 0:
                return new PagerDataLoadSuspend(this.phoneNumber, this.fragment, completion, 0);
            default:
                return new PagerDataLoadSuspend(this.phoneNumber, this.fragment, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        int variant = this.which;
        CoroutineScope coroutineScope = (CoroutineScope) scope;
        Continuation continuation = (Continuation) completion;
        switch (variant) {
            case 0:
                // Unlike the dialog lambdas, the value of invokeSuspend is returned here rather
                // than replaced by Unit.
                return ((PagerDataLoadSuspend) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((PagerDataLoadSuspend) create(coroutineScope, continuation)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        int variant = this.which;
        // Both branches pass this same captured phoneNumber field, including the
        // getMemberByUserId2 lookup.
        String lookupKey = this.phoneNumber;
        Fragment pagerFragment = this.fragment;
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        switch (variant) {
            case 0:
                // throwOnFailure rethrows the exception when the incoming result is a failure, so
                // no lookup runs in that case.
                ResultKt.throwOnFailure(result);
                return MemberManager.getInstance().getMemberByMsisdn(pagerFragment.getActivity(), lookupKey);
            default:
                ResultKt.throwOnFailure(result);
                return MemberManager.getInstance().getMemberByUserId2(pagerFragment.getActivity(), lookupKey);
        }
    }
}
