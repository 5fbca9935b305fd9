/*
 * Binds the adapter_chat_history_qnr_option layout, whose root LinearLayout is the only bound view
 * and is exposed both as rootView and as optionListLayout. bind only null-checks and casts the
 * root, with no child lookup, and the inflate overloads create the view and pass it to bind.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talrenor.R;

public final class AdapterChatHistoryQnrOptionBinding implements ViewBinding {
    public final LinearLayout rootView;

    @NonNull
    public final LinearLayout optionListLayout;

    /**
     * When built through bind, both arguments are the same LinearLayout.
     */
    public AdapterChatHistoryQnrOptionBinding(@NonNull LinearLayout linearLayout, LinearLayout linearLayout2) {
        this.rootView = linearLayout;
        this.optionListLayout = linearLayout2;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AdapterChatHistoryQnrOptionBinding bind(@NonNull View view) {
        // A null view throws with the message "rootView"; a root of another type fails the cast
        // below with ClassCastException.
        if (view == null) {
            throw new NullPointerException("rootView");
        } else {
            LinearLayout linearLayout = (LinearLayout) view;
            return new AdapterChatHistoryQnrOptionBinding(linearLayout, linearLayout);
        }
    }

    @NonNull
    public static AdapterChatHistoryQnrOptionBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static AdapterChatHistoryQnrOptionBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // The parent, if given, supplies layout params only; the view is added to it only when z
        // is true, and z true with a null viewGroup throws NullPointerException.
        View inflate = layoutInflater.inflate(R.layout.adapter_chat_history_qnr_option, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
