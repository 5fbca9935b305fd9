/*
 * Binds the adapter_chat_history_qnr_reply layout: a RelativeLayout root with one required Button,
 * replyButton, found by ID. bind throws NullPointerException naming replyButton when it is absent,
 * and the inflate overloads create the view and then go through bind.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterChatHistoryQnrReplyBinding implements ViewBinding {
    public final RelativeLayout rootView;

    @NonNull
    public final Button replyButton;

    public AdapterChatHistoryQnrReplyBinding(@NonNull RelativeLayout relativeLayout, Button button) {
        this.rootView = relativeLayout;
        this.replyButton = button;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AdapterChatHistoryQnrReplyBinding bind(@NonNull View view) {
        // findChildViewById searches the root's descendants; i is kept so the exception below can
        // name the ID that was not found.
        int i = R.id.replyButton;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            // The root is cast to RelativeLayout only after the button is found; a root of another
            // type throws ClassCastException here.
            return new AdapterChatHistoryQnrReplyBinding((RelativeLayout) view, button);
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static AdapterChatHistoryQnrReplyBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static AdapterChatHistoryQnrReplyBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflates without attaching so the parent only supplies layout params; z true attaches it
        // and then needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.adapter_chat_history_qnr_reply, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
