/*
 * Updates the message attached to a gift object inside a Kotlin suspend lambda, with no view model
 * involved and nothing posted back. The context and gift object are captured at construction.
 * `create` makes a new instance around the given continuation, and `invoke` runs it with `Unit`.
 * `invokeSuspend` hands both values to `UpdateMessageAsyncTask`. The task's result is discarded,
 * and the coroutine ends with `Unit` unless the task throws.
 */
package app.gift;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixvinix.talrenor.ui.gift.component.SendGiftObject;
import com.ixvinix.talrenor.ui.gift.component.UpdateMessageAsyncTask;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class UpdateGiftMessageCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Only picks a switch branch; `create` turns any non-zero value into 1.
     */
    public final int kind;
    public final Context context;
    public final SendGiftObject giftObject;

    public UpdateGiftMessageCoroutine(Context context, SendGiftObject sendGiftObject, Continuation completion, int kind) {
        super(2, completion);
        this.kind = kind;
        this.context = context;
        this.giftObject = sendGiftObject;
    }

    @Override
    @NonNull
    public final Continuation create(Object value, @NonNull Continuation completion) {
        // The copy keeps the same context and gift object, so the update runs on the objects given
        // at construction.
        switch (this.kind) {
            case 0:
                return new UpdateGiftMessageCoroutine(this.context, this.giftObject, completion, 0);
            default:
                return new UpdateGiftMessageCoroutine(this.context, this.giftObject, completion, 1);
        }
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // The branch taken here makes no difference, since each starts the copy identically.
        switch (this.kind) {
            case 0:
                return ((UpdateGiftMessageCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
            default:
                return ((UpdateGiftMessageCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
        }
    }

    // both kinds run the same update
    @Override
    public final Object invokeSuspend(Object result) {
        switch (this.kind) {
            case 0:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    // A failed resumption is rethrown before the update starts.
                    ResultKt.throwOnFailure(result);
                    // The task's return value is ignored; an exception from it propagates out of
                    // `invokeSuspend` and fails the coroutine.
                    new UpdateMessageAsyncTask().asyncTask(this.context, this.giftObject);
                    return Unit.INSTANCE;
                }
            default:
                {
                    CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
                    ResultKt.throwOnFailure(result);
                    // Same call and arguments as kind 0, so changing the update means editing both
                    // branches.
                    new UpdateMessageAsyncTask().asyncTask(this.context, this.giftObject);
                    return Unit.INSTANCE;
                }
        }
    }
}
