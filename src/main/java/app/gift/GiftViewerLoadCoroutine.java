/*
 * Looks up the member or the message tied to one id for the gift viewer screen and posts the
 * result into its view model. The id, view model and context are fixed at construction. `create`
 * rebuilds an instance of the same kind around a new continuation, and `invoke` runs it. Neither
 * branch catches exceptions, so a failed lookup ends the coroutine with that exception and nothing
 * is posted.
 */
package app.gift;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixvinix.talrenor.ui.gift.viewmodel.GiftViewerFragmentViewModel;

import app.chat.Member;
import app.chat.Message2;


import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

// kind 0 posts the member data, any other kind the message data
public final class GiftViewerLoadCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int kind;
    /**
     * Used for both lookups: passed to `getMember` when kind is 0 and to `findMessageByTxIdAny`
     * for any other kind.
     */
    public final String giftId;
    public final GiftViewerFragmentViewModel viewModel;
    public final Context context;

    public GiftViewerLoadCoroutine(String giftId, GiftViewerFragmentViewModel giftViewerFragmentViewModel, Context context, Continuation completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.giftId = giftId;
        this.viewModel = giftViewerFragmentViewModel;
        this.context = context;
    }

    @Override
    @NonNull
    public final Continuation create(Object value, @NonNull Continuation completion) {
        // Non-zero kinds collapse to 1 in the copy, so the copy keeps the message branch.
        switch (this.kind) {
            case 0:
                return new GiftViewerLoadCoroutine(this.giftId, this.viewModel, this.context, completion, 0);
            default:
                return new GiftViewerLoadCoroutine(this.giftId, this.viewModel, this.context, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        switch (this.kind) {
            case 0:
                // Both branches start the copy the same way; only `invokeSuspend` tells the kinds
                // apart.
                return ((GiftViewerLoadCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((GiftViewerLoadCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }
    }

    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 0:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    // Posted exactly as returned, with no null check, so observers receive
                    // whatever `getMember` yields for this id.
                    Member member = this.viewModel.memberManager.getMember(this.context, this.giftId);
                    this.viewModel.mutableMemberData.postValue(member);
                    return Unit.INSTANCE;
                }
            default:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    // Same shape as kind 0, with the message manager doing the lookup and
                    // `mutableMsgData` receiving the result.
                    Message2 message = this.viewModel.messageManager.findMessageByTxIdAny(this.context, this.giftId);
                    this.viewModel.mutableMsgData.postValue(message);
                    return Unit.INSTANCE;
                }
        }
    }
}
