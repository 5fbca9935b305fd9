/*
 * A coroutine body that resets the profile QR code view model's save state by swapping a new
 * QRCodeSaveState, built with three false flags, into its state flow. create makes a fresh copy
 * bound to the same view model, invoke creates one and runs it at once, and invokeSuspend does the
 * reset and returns Unit without suspending.
 */
package com.ixvinix.talrenor.ui.friend.viewmodel;

import kotlin.ResultKt;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import kotlinx.coroutines.flow.StateFlowImpl;

public final class ResetQRCodeSaveStateJob extends SuspendLambda implements Function2 {
    public final ProfileQRCodeViewModel this$0;

    public ResetQRCodeSaveStateJob(Continuation continuation, ProfileQRCodeViewModel profileQRCodeViewModel) {
        super(2, continuation);
        this.this$0 = profileQRCodeViewModel;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        return new ResetQRCodeSaveStateJob(continuation, this.this$0);
    }

    @Override
    public final Object invoke(Object coroutineScope, Object continuation) {
        return ((ResetQRCodeSaveStateJob) create((CoroutineScope) coroutineScope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        StateFlowImpl stateFlow;
        ProfileQRCodeViewModel.QRCodeSaveState qrCodeSaveState;
        CoroutineSingletons suspended = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure, before any state is touched.
        ResultKt.throwOnFailure(obj);
        MutableStateFlow saveStateFlow = ProfileQRCodeViewModel.access$get_qrCodeSaveState$p(this.this$0);
        // replace the current state with a cleared one
        do {
            stateFlow = (StateFlowImpl) saveStateFlow;
            qrCodeSaveState = (ProfileQRCodeViewModel.QRCodeSaveState) stateFlow.getValue();
        } while (!stateFlow.compareAndSet(qrCodeSaveState, new ProfileQRCodeViewModel.QRCodeSaveState(false, false, false, 3, null)));
        return Unit.INSTANCE;
    }
}
