/*
 * Sends a gift from the purchase-info screen as a Kotlin suspend lambda and feeds the result to
 * that screen's view model. The constructor captures the view model, three boolean flags, the
 * context and the gift object. `create` clones them around a fresh continuation, `invoke` runs the
 * clone, and `invokeSuspend` hands the values to `SendGiftSmsAsyncTask` and posts what it returns.
 * There is no suspension point, so each run completes in the single call.
 */
package app.gift;

import android.content.Context;

import androidx.annotation.NonNull;

import com.ixvinix.talrenor.ui.gift.component.SendGiftObject;
import com.ixvinix.talrenor.ui.gift.component.SendGiftSmsAsyncTask;
import com.ixvinix.talrenor.ui.gift.viewmodel.GiftPurchaseInfoViewModel;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

public final class GiftPurchaseInfoSendCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Context context;
    public final SendGiftObject giftObject;
    public final GiftPurchaseInfoViewModel viewModel;
    public final boolean confirmFlag;
    public final boolean notifyFlag;
    public final boolean smsFlag;

    public GiftPurchaseInfoSendCoroutine(GiftPurchaseInfoViewModel giftPurchaseInfoViewModel, boolean smsFlag, Context context, boolean confirmFlag, boolean notifyFlag, SendGiftObject sendGiftObject, Continuation completion) {
        super(2, completion);
        this.viewModel = giftPurchaseInfoViewModel;
        this.smsFlag = smsFlag;
        this.context = context;
        this.confirmFlag = confirmFlag;
        this.notifyFlag = notifyFlag;
        this.giftObject = sendGiftObject;
    }

    @Override
    @NonNull
    public final Continuation create(Object value, @NonNull Continuation completion) {
        // The clone shares the captured references and differs only in its completion
        // continuation.
        GiftPurchaseInfoSendCoroutine giftPurchaseInfoSendCoroutine = new GiftPurchaseInfoSendCoroutine(this.viewModel, this.smsFlag, this.context, this.confirmFlag, this.notifyFlag, this.giftObject, completion);
        return giftPurchaseInfoSendCoroutine;
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        return ((GiftPurchaseInfoSendCoroutine) create(scope, (Continuation) completion)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Stops with the carried exception if the coroutine was resumed with a failure.
        ResultKt.throwOnFailure(result);
        // Whatever `asyncTask` returns is posted unchanged to `mutableSmsState`; if it throws,
        // nothing is posted and the coroutine fails.
        this.viewModel.mutableSmsState.postValue(new SendGiftSmsAsyncTask().asyncTask(this.smsFlag, this.context, this.confirmFlag, this.notifyFlag, this.giftObject));
        return Unit.INSTANCE;
    }
}
