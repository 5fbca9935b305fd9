/*
 * Binds the adapter_chat_history_rc_change layout: a LinearLayout root with a required TextView
 * changeText and a required LinearLayout changeTextArea. bind looks up changeText, then
 * changeTextArea, and throws NullPointerException naming the first one missing. The inflate
 * overloads create the tree and call bind, so both children are guaranteed present on any
 * instance.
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

public final class AdapterChatHistoryRcChangeBinding implements ViewBinding {
    public final LinearLayout rootView;

    @NonNull
    public final TextView changeText;

    @NonNull
    public final LinearLayout changeTextArea;

    /**
     * The arguments are the root, the text view and the inner layout, matching field order.
     */
    public AdapterChatHistoryRcChangeBinding(@NonNull LinearLayout linearLayout, TextView textView, LinearLayout linearLayout2) {
        this.rootView = linearLayout;
        this.changeText = textView;
        this.changeTextArea = linearLayout2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AdapterChatHistoryRcChangeBinding bind(@NonNull View view) {
        // i tracks the current lookup: if changeText is found but changeTextArea is not, i has
        // become R.id.changeTextArea and the message names it.
        int i = R.id.changeText;
        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
        if (textView != null) {
            i = R.id.changeTextArea;
            LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
            if (linearLayout != null) {
                // The root is cast only after both children are found; a root of another type
                // throws ClassCastException here.
                return new AdapterChatHistoryRcChangeBinding((LinearLayout) view, textView, linearLayout);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static AdapterChatHistoryRcChangeBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static AdapterChatHistoryRcChangeBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent supplies layout params only; the view is attached only when z is true, and z
        // true with a null viewGroup throws NullPointerException.
        View inflate = layoutInflater.inflate(R.layout.adapter_chat_history_rc_change, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
