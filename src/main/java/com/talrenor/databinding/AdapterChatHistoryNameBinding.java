/*
 * Wraps the adapter_chat_history_name layout, whose root is itself a TextView, so one view serves
 * as both the root and nameText. The inflate overloads build the view and pass it to bind, which
 * only null-checks and casts the root and looks up no children.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talrenor.R;

public final class AdapterChatHistoryNameBinding implements ViewBinding {
    public final TextView rootView;

    @NonNull
    public final TextView nameText;

    /**
     * When built through bind, rootView and textView are the same instance.
     */
    public AdapterChatHistoryNameBinding(@NonNull TextView rootView, TextView textView) {
        this.rootView = rootView;
        this.nameText = textView;
    }

    @Override
    @NonNull
    public TextView getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AdapterChatHistoryNameBinding bind(@NonNull View view) {
        // A null view throws with the message "rootView"; a root that is not a TextView fails the
        // cast below with ClassCastException instead.
        if (view == null) {
            throw new NullPointerException("rootView");
        } else {
            TextView textView = (TextView) view;
            return new AdapterChatHistoryNameBinding(textView, textView);
        }
    }

    @NonNull
    public static AdapterChatHistoryNameBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static AdapterChatHistoryNameBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Passing viewGroup with attachToRoot false lets the inflater take layout params from the
        // parent without attaching, and the view is added only when z is true; z true with a null
        // viewGroup throws NullPointerException at addView.
        View inflate = layoutInflater.inflate(R.layout.adapter_chat_history_name, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
