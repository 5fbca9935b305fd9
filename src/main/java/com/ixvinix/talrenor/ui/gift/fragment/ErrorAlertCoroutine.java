package com.ixvinix.talrenor.ui.gift.fragment;

import android.app.AlertDialog;

import com.talrenor.R;

import app.ui.callbacks.DialogClickDispatcher;

/**
 * Coroutine body that shows an error message in an alert over the web view fragment.
 */
public final class ErrorAlertCoroutine extends n8.i implements w8.n {
    public final SDMPWebViewFragment fragment;
    public final String message;

    public ErrorAlertCoroutine(SDMPWebViewFragment sDMPWebViewFragment, String msg, l8.c continuation) {
        super(2, continuation);
        this.fragment = sDMPWebViewFragment;
        this.message = msg;
    }

    @Override
    public final l8.c create(Object obj, l8.c continuation) {
        // Builds a fresh instance bound to the new continuation, keeping the same fragment and
        // message.
        return new ErrorAlertCoroutine(fragment, message, continuation);
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((ErrorAlertCoroutine) create((rb.a0_2) obj, (l8.c) obj2)).invokeSuspend(h8.b0_2.a);
    }

    @Override
    public final Object invokeSuspend(Object obj) {

        // Handles the resume value before any work; a failed resume is surfaced here instead of
        // showing the dialog.
        i8.r0_2.W(obj);

        SDMPWebViewFragment sDMPWebViewFragment = this.fragment;

        // getContext is null once the fragment is detached; the builder gets that value unchecked.
        new AlertDialog.Builder(sDMPWebViewFragment.getContext())
                .setTitle(R.string.app_name)
                .setMessage(this.message)
                .setCancelable(false)
                .setPositiveButton(R.string.confirm, new DialogClickDispatcher(sDMPWebViewFragment, 14))
                .create()
                .show();

        return h8.b0_2.a;
    }
}
