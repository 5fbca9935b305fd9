/*
 * Binds the adapter_chat_history_qnr_true_false layout: a LinearLayout root with two required
 * Buttons, noButton and yesButton. bind looks them up in that order and stops at the first one
 * missing, throwing NullPointerException with its resource name. The inflate overloads create the
 * tree and call bind.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterChatHistoryQnrTrueFalseBinding implements ViewBinding {
    public final LinearLayout rootView;

    @NonNull
    public final Button noButton;

    @NonNull
    public final Button yesButton;

    /**
     * The no button comes before the yes button; since both are Button, swapped arguments would
     * compile and silently exchange the two fields.
     */
    public AdapterChatHistoryQnrTrueFalseBinding(@NonNull LinearLayout linearLayout, Button button, Button button2) {
        this.rootView = linearLayout;
        this.noButton = button;
        this.yesButton = button2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AdapterChatHistoryQnrTrueFalseBinding bind(@NonNull View view) {
        // i follows the current lookup: if noButton is found but yesButton is not, i has become
        // R.id.yesButton and the message names yesButton.
        int i = R.id.noButton;
        Button button = (Button) ViewBindings.findChildViewById(view, i);
        if (button != null) {
            i = R.id.yesButton;
            Button button2 = (Button) ViewBindings.findChildViewById(view, i);
            if (button2 != null) {
                // The root is cast only after both buttons are found, so a wrong root type throws
                // ClassCastException only when both children exist.
                return new AdapterChatHistoryQnrTrueFalseBinding((LinearLayout) view, button, button2);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static AdapterChatHistoryQnrTrueFalseBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static AdapterChatHistoryQnrTrueFalseBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent supplies layout params only; the view is attached only when z is true, which
        // requires a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.adapter_chat_history_qnr_true_false, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
