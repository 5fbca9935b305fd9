/*
 * Coroutine body that switches the insurance conference fragment's share-screen button to its on
 * image and enables it. It loads the drawable with the context captured at construction.
 */
package app.webrtc.listener;

import android.content.Context;

import androidx.core.content.ContextCompat;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class ShareScreenEnableCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Used only to load the button drawable, and passed along to each copy made by create.
     */
    public final Context context;
    public final InsuranceConferenceFragment fragment;

    public ShareScreenEnableCoroutine(InsuranceConferenceFragment insuranceConferenceFragment, Context context, Continuation continuation) {
        super(2, continuation);
        this.fragment = insuranceConferenceFragment;
        this.context = context;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ShareScreenEnableCoroutine(this.fragment, this.context, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Creates a fresh instance with the same fragment and context, runs the body directly and
        // returns Unit.
        ShareScreenEnableCoroutine shareScreenEnableCoroutine = (ShareScreenEnableCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        shareScreenEnableCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows when the coroutine is resumed with a failure, before any view is touched.
        ResultKt.throwOnFailure(result);
        this.fragment.getBinding().ivShareScreen.setImageDrawable(ContextCompat.getDrawable(this.context, R.drawable.but_share_on));
        this.fragment.getBinding().ivShareScreen.setEnabled(true);
        return Unit.INSTANCE;
    }
}
