/*
 * Sends a gift from the send-gift-card screen in a Kotlin suspend lambda and stores the outcome in
 * that screen's view model. The constructor captures the flags, context and gift object. `create`
 * builds a new instance from them for each continuation, and `invoke` runs it at once with `Unit`.
 * `invokeSuspend` calls `SendGiftSmsAsyncTask` and posts its result to `smsStateSource`. It has no
 * suspension point, so one call finishes the whole job.
 */
package app.gift;

import android.content.Context;

import com.ixvinix.talrenor.ui.gift.component.SendGiftObject;
import com.ixvinix.talrenor.ui.gift.component.SendGiftSmsAsyncTask;
import com.ixvinix.talrenor.ui.gift.viewmodel.SendGiftCardViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import org.jetbrains.annotations.NotNull;

public final class SendGiftCardSendCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final SendGiftObject giftObject;
    public final SendGiftCardViewModel viewModel;
    public final boolean confirmFlag;
    public final boolean notifyFlag;
    public final boolean smsFlag;

    public SendGiftCardSendCoroutine(SendGiftCardViewModel sendGiftCardViewModel, boolean smsFlag, Context context, boolean confirmFlag, boolean notifyFlag, SendGiftObject sendGiftObject, Continuation completion) {
        super(2, completion);
        this.viewModel = sendGiftCardViewModel;
        this.smsFlag = smsFlag;
        this.context = context;
        this.confirmFlag = confirmFlag;
        this.notifyFlag = notifyFlag;
        this.giftObject = sendGiftObject;
    }

    @Override
    @NotNull
    public final Continuation create(Object value, @NotNull Continuation completion) {
        // A new instance per continuation keeps runs separate while sharing the same captured
        // objects.
        SendGiftCardSendCoroutine sendGiftCardSendCoroutine = new SendGiftCardSendCoroutine(this.viewModel, this.smsFlag, this.context, this.confirmFlag, this.notifyFlag, this.giftObject, completion);
        return sendGiftCardSendCoroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((SendGiftCardSendCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // A failure carried by the resumption value is rethrown before sending.
        ResultKt.throwOnFailure(result);
        // This view model exposes the result through `smsStateSource`; the task's return value is
        // posted there unchanged.
        this.viewModel.smsStateSource.postValue(new SendGiftSmsAsyncTask().asyncTask(this.smsFlag, this.context, this.confirmFlag, this.notifyFlag, this.giftObject));
        return Unit.INSTANCE;
    }
}
