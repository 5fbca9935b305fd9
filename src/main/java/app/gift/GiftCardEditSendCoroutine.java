/*
 * Runs the gift-send step for the gift-card message editing screen as a Kotlin suspend lambda. The
 * caller supplies the view model, three flags, a context and the gift object. `create` copies them
 * into a new instance bound to the given continuation, and `invoke` runs that copy.
 * `invokeSuspend` passes the flags, context and gift object to `SendGiftSmsAsyncTask` and posts
 * its result into the view model's SMS state. The body has no suspension point, so a run finishes
 * within the one call.
 */
package app.gift;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixvinix.talrenor.ui.gift.component.SendGiftObject;
import com.ixvinix.talrenor.ui.gift.component.SendGiftSmsAsyncTask;
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftCardEditMessageViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class GiftCardEditSendCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final SendGiftObject giftObject;
    public final GiftCardEditMessageViewModel viewModel;
    public final boolean confirmFlag;
    public final boolean notifyFlag;
    public final boolean smsFlag;

    public GiftCardEditSendCoroutine(GiftCardEditMessageViewModel giftCardEditMessageViewModel, boolean smsFlag, Context context, boolean confirmFlag, boolean notifyFlag, SendGiftObject sendGiftObject, Continuation completion) {
        super(2, completion);
        this.viewModel = giftCardEditMessageViewModel;
        this.smsFlag = smsFlag;
        this.context = context;
        this.confirmFlag = confirmFlag;
        this.notifyFlag = notifyFlag;
        this.giftObject = sendGiftObject;
    }

    @Override
    @NonNull
    public final Continuation create(Object value, @NonNull Continuation completion) {
        // A fresh instance per start ties each run to its own continuation; the captured
        // references are shared with the original, not duplicated.
        GiftCardEditSendCoroutine giftCardEditSendCoroutine = new GiftCardEditSendCoroutine(this.viewModel, this.smsFlag, this.context, this.confirmFlag, this.notifyFlag, this.giftObject, completion);
        return giftCardEditSendCoroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((GiftCardEditSendCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the resumption value carries a failure, before any send is attempted.
        ResultKt.throwOnFailure(result);
        // The task runs to completion inside this frame. Its return value goes straight to
        // `mutableSmsState` through `postValue`, and an exception from it ends the coroutine.
        this.viewModel.mutableSmsState.postValue(new SendGiftSmsAsyncTask().asyncTask(this.smsFlag, this.context, this.confirmFlag, this.notifyFlag, this.giftObject));
        return Unit.INSTANCE;
    }
}
