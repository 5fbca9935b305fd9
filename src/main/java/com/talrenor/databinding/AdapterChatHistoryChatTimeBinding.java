/*
 * Gives typed access to the single dateSeparator text view of a row built from the
 * adapter_chat_history_chat_time layout, whose root is a FrameLayout. bind requires that child and
 * throws with its resource name if it is absent. Both inflate methods route through bind.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 *
 * @param rootView The root view of this binding
 * @param dateSeparator TextView|R.id.dateSeparator|
 */
@SuppressWarnings("unused")
public final class AdapterChatHistoryChatTimeBinding implements ViewBinding {
    /**
     * The root view of this binding
     */

    @NonNull
    public final FrameLayout rootView;
    /**
     * TextView : R.id.dateSeparator
     */

    @NonNull
    public final TextView dateSeparator;
    /**
     * Stores the arguments unchecked. bind is the path that takes both from one inflated layout.
     */
    public AdapterChatHistoryChatTimeBinding(@NonNull FrameLayout rootView,
            @NonNull TextView dateSeparator) {

        this.rootView = rootView;
        this.dateSeparator = dateSeparator;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return rootView;
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterChatHistoryChatTimeBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterChatHistoryChatTimeBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent informs layout params only. addView below does the attaching and needs a
        // non-null parent.
        View root = inflater.inflate(R.layout.adapter_chat_history_chat_time, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static AdapterChatHistoryChatTimeBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            // With only one child, id can only ever name R.id.dateSeparator on the error path.
            id = R.id.dateSeparator;
            TextView dateSeparator = ViewBindings.findChildViewById(rootView, id);
            if (dateSeparator != null) {
                // The cast throws ClassCastException if the root is not a FrameLayout.
                return new AdapterChatHistoryChatTimeBinding((FrameLayout) rootView, dateSeparator);
            }
            break missingId;
        }
        // Reached only when dateSeparator was not found beneath the root.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
