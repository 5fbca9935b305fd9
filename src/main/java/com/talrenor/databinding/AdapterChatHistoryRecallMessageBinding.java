/*
 * Binds the adapter_chat_history_recall_message layout: a LinearLayout root holding a required
 * SnatchRelativeLayout, contentLayout, and a required TextView whose ID and field are both
 * textView. bind looks up contentLayout, then textView, and throws NullPointerException naming the
 * first one missing. The inflate overloads create the tree and route it through bind.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.chatroom.component.SnatchRelativeLayout;

public final class AdapterChatHistoryRecallMessageBinding implements ViewBinding {
    public final LinearLayout rootView;

    /**
     * The lookup casts to SnatchRelativeLayout, so a view of another type declared at this ID
     * fails with ClassCastException in bind.
     */
    @NonNull
    public final SnatchRelativeLayout contentLayout;

    @NonNull
    public final TextView textView;

    /**
     * Arguments follow field order: root, content layout, text view.
     */
    public AdapterChatHistoryRecallMessageBinding(@NonNull LinearLayout linearLayout, SnatchRelativeLayout snatchRelativeLayout, TextView textView) {
        this.rootView = linearLayout;
        this.contentLayout = snatchRelativeLayout;
        this.textView = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AdapterChatHistoryRecallMessageBinding bind(@NonNull View view) {
        // i is reassigned before each lookup; if contentLayout is found but textView is not, the
        // message names textView.
        int i = R.id.contentLayout;
        SnatchRelativeLayout snatchRelativeLayout = (SnatchRelativeLayout) ViewBindings.findChildViewById(view, i);
        if (snatchRelativeLayout != null) {
            i = R.id.textView;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                // The root is cast to LinearLayout only after both children are found.
                return new AdapterChatHistoryRecallMessageBinding((LinearLayout) view, snatchRelativeLayout, textView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static AdapterChatHistoryRecallMessageBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static AdapterChatHistoryRecallMessageBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflates without attaching so the parent only supplies layout params; z true attaches
        // the view and then requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.adapter_chat_history_recall_message, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
