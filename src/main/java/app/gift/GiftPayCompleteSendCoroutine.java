/*
 * Sends a gift from the pay-complete screen inside a Kotlin suspend lambda and reports the outcome
 * through the view model. The flags, context and gift object are captured when the lambda is
 * built. `create` makes a copy of them around a new continuation, and `invoke` runs that copy with
 * `Unit`. `invokeSuspend` calls `SendGiftSmsAsyncTask` once and posts its return value into
 * `mutableSmsState`. Nothing suspends, so the work happens within that call.
 */
package app.gift;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixvinix.talrenor.ui.gift.component.SendGiftObject;
import com.ixvinix.talrenor.ui.gift.component.SendGiftSmsAsyncTask;
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftPayCompleteViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class GiftPayCompleteSendCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final SendGiftObject giftObject;
    public final GiftPayCompleteViewModel viewModel;
    public final boolean confirmFlag;
    public final boolean notifyFlag;
    public final boolean smsFlag;

    public GiftPayCompleteSendCoroutine(GiftPayCompleteViewModel giftPayCompleteViewModel, boolean smsFlag, Context context, boolean confirmFlag, boolean notifyFlag, SendGiftObject sendGiftObject, Continuation completion) {
        super(2, completion);
        this.viewModel = giftPayCompleteViewModel;
        this.smsFlag = smsFlag;
        this.context = context;
        this.confirmFlag = confirmFlag;
        this.notifyFlag = notifyFlag;
        this.giftObject = sendGiftObject;
    }

    @Override
    @NonNull
    public final Continuation create(Object value, @NonNull Continuation completion) {
        // Each start gets its own instance so the continuation passed in is the one that receives
        // completion.
        GiftPayCompleteSendCoroutine giftPayCompleteSendCoroutine = new GiftPayCompleteSendCoroutine(this.viewModel, this.smsFlag, this.context, this.confirmFlag, this.notifyFlag, this.giftObject, completion);
        return giftPayCompleteSendCoroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((GiftPayCompleteSendCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failed resumption is rethrown here and the send never runs.
        ResultKt.throwOnFailure(result);
        // The flags are passed in the order `smsFlag`, `context`, `confirmFlag`, `notifyFlag`;
        // swapping two booleans would compile but change what the task does.
        this.viewModel.mutableSmsState.postValue(new SendGiftSmsAsyncTask().asyncTask(this.smsFlag, this.context, this.confirmFlag, this.notifyFlag, this.giftObject));
        return Unit.INSTANCE;
    }
}
