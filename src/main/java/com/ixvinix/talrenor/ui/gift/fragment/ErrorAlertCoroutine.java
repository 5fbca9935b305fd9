/*
 * Coroutine body as a SuspendLambda that shows an alert on the given fragment, titled with the app
 * name and showing the caller's message. create copies the captured fragment and message into a
 * fresh instance for each continuation, invoke builds one and runs it at once, and invokeSuspend
 * does all the work in one step with no suspension point. The confirm button routes its click to
 * DialogClickDispatcher with code 14.
 */
package com.ixvinix.talrenor.ui.gift.fragment;

import android.app.AlertDialog;

import com.talrenor.R;

import app.ui.callbacks.DialogClickDispatcher;
import kotlin.Unit;
import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;

public final class ErrorAlertCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final SDMPWebViewFragment fragment;
    public final String message;

    public ErrorAlertCoroutine(SDMPWebViewFragment sDMPWebViewFragment, String msg, Continuation continuation) {
        // Arity 2 matches Function2: a coroutine scope and a continuation.
        super(2, continuation);
        this.fragment = sDMPWebViewFragment;
        this.message = msg;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new ErrorAlertCoroutine(fragment, message, continuation);
    }

    @Override
    public final Object invoke(Object scope, Object continuation) {
        return ((ErrorAlertCoroutine) create((CoroutineScope) scope, (Continuation) continuation)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object result) {

        // A failure carried in the resumed result is rethrown before any dialog is built.
        ResultKt.throwOnFailure(result);

        SDMPWebViewFragment sDMPWebViewFragment = this.fragment;

        // Not cancelable, so back press or an outside touch can't close it; only the confirm
        // button does.
        new AlertDialog.Builder(sDMPWebViewFragment.getContext())
                .setTitle(R.string.app_name)
                .setMessage(this.message)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogClickDispatcher(sDMPWebViewFragment, 14))
                .create()
                .show();

        return Unit.INSTANCE;
    }
}
