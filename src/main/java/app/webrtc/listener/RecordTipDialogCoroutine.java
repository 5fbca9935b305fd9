/*
 * Coroutine body that shows the tip_turn_on_record_button message in an alert when the insurance
 * conference fragment is not recording. Its confirm button goes to
 * InsuranceConferenceDialogListener in mode 2.
 */
package app.webrtc.listener;

import android.app.AlertDialog;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.fragment.InsuranceConferenceFragment;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;

public final class RecordTipDialogCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final InsuranceConferenceFragment fragment;

    public RecordTipDialogCoroutine(InsuranceConferenceFragment insuranceConferenceFragment, Continuation continuation) {
        super(2, continuation);
        this.fragment = insuranceConferenceFragment;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new RecordTipDialogCoroutine(this.fragment, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Creates a fresh instance for the completion and runs the body at once, returning Unit.
        RecordTipDialogCoroutine recordTipDialogCoroutine = (RecordTipDialogCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        recordTipDialogCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // While recording is on, the tip is skipped and nothing is shown.
        if (!this.fragment.isRecording()) {
            // requireContext throws IllegalStateException if the fragment is not attached. The
            // dialog stays cancellable because setCancelable is not called.
            new AlertDialog.Builder(this.fragment.requireContext()).setTitle(R.string.app_name).setMessage(R.string.tip_turn_on_record_button).setPositiveButton(R.string.confirm, new InsuranceConferenceDialogListener(this.fragment, 2)).create().show();
        }
        return Unit.INSTANCE;
    }
}
