/*
 * Coroutine body for the participants invite fragment that hides its progress dialog and then
 * shows the given message in a non-cancellable alert. The alert has a confirm button with no click
 * listener.
 */
package app.webrtc.listener;

import android.app.AlertDialog;

import androidx.fragment.app.FragmentActivity;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.webrtc.fragment.ParticipantsInviteFragment;

import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlinx.coroutines.CoroutineScope;
import kotlin.jvm.functions.Function2;
import app.dialog.DialogHelper;

public final class ProgressDismissAlertCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final String message;
    public final ParticipantsInviteFragment fragment;

    public ProgressDismissAlertCoroutine(ParticipantsInviteFragment participantsInviteFragment, String message, Continuation continuation) {
        super(2, continuation);
        this.fragment = participantsInviteFragment;
        this.message = message;
    }

    @Override
    public final Continuation create(Object value, Continuation completion) {
        return new ProgressDismissAlertCoroutine(this.fragment, this.message, completion);
    }

    @Override
    public final Object invoke(Object scope, Object completion) {
        // Creates a fresh instance bound to the completion, runs its body directly and returns
        // Unit.
        ProgressDismissAlertCoroutine progressDismissAlertCoroutine = (ProgressDismissAlertCoroutine) create((CoroutineScope) scope, (Continuation) completion);
        Unit unit = Unit.INSTANCE;
        progressDismissAlertCoroutine.invokeSuspend(unit);
        return unit;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        ResultKt.throwOnFailure(result);
        // Progress is hidden first, so it goes away even when the alert cannot be shown.
        this.fragment.setProgressDialogVisible(false);
        FragmentActivity activity = this.fragment.getActivity();
        // A fragment with no activity cannot build the alert, so in that case only the progress is
        // hidden.
        if (activity != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle(R.string.app_name);
            builder.setCancelable(false);
            // The text was captured at construction and is carried into each copy made by create.
            builder.setMessage(message);
            DialogHelper.showWithPositiveButton(builder, R.string.confirm, null);
        }
        return Unit.INSTANCE;
    }
}
