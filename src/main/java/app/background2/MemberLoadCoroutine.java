/*
 * Loads one member by user id as a coroutine body for a member view model. The classId chosen at
 * construction selects a variant, and create carries it into the copy. Both variants run the same
 * lookup through the view model's member manager and return its result directly, without
 * suspending.
 */
package app.background2;

import android.content.Context;

import com.ixvinix.talrenor.ui.friend.viewmodel.MemberAllInOneFragmentViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

public final class MemberLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Variant selector; create maps 0 to 0 and any other value to 1, so e.g. 7 becomes 1 in the
     * copy.
     */
    public final int classId;
    public final Context $appContext;
    public final String $userId;
    public final MemberAllInOneFragmentViewModel this$0;

    public MemberLoadCoroutine(MemberAllInOneFragmentViewModel memberAllInOneFragmentViewModel, Context context, String userId, Continuation continuation, int classId) {
        super(2, continuation);
        this.classId = classId;
        this.this$0 = memberAllInOneFragmentViewModel;
        this.$appContext = context;
        this.$userId = userId;
    }

    /**
     * Ignores the receiver and rebuilds the instance with the same view model, context and user id
     * bound to the new continuation.
     */
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.classId) {
            case 0:
                return new MemberLoadCoroutine(this.this$0, this.$appContext, this.$userId, continuation, 0);
            default:
                return new MemberLoadCoroutine(this.this$0, this.$appContext, this.$userId, continuation, 1);
        }
    }

    public final Object invoke(Object obj, Object obj2) {
        // Each branch makes a new instance through create and runs its body with Unit as the
        // resume value.
        switch (this.classId) {
            case 0:
                MemberLoadCoroutine memberLoadCoroutine = (MemberLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                return memberLoadCoroutine.invokeSuspend(unit);
            default:
                MemberLoadCoroutine memberLoadCoroutine2 = (MemberLoadCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit2 = Unit.INSTANCE;
                return memberLoadCoroutine2.invokeSuspend(unit2);
        }
    }

    public final Object invokeSuspend(Object obj) {
        int id = this.classId;
        String userId = this.$userId;
        Context context = this.$appContext;
        switch (id) {
            case 0:
                CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
                // Rethrows a failure result before the lookup runs.
                ResultKt.throwOnFailure(obj);
                return this.this$0.getMemberManger().getMemberByUserId2(context, userId);
            default:
                CoroutineSingletons coroutineSingletons2 = CoroutineSingletons.COROUTINE_SUSPENDED;
                ResultKt.throwOnFailure(obj);
                return this.this$0.getMemberManger().getMemberByUserId2(context, userId);
        }
    }
}
