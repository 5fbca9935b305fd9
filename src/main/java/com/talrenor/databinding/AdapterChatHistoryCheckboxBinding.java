/*
 * Wraps a row built from the adapter_chat_history_checkbox layout, whose root element is the
 * CheckBox itself. bind performs no ID lookups. It casts the root and stores the same CheckBox as
 * both rootView and checkbox, so the missing-view error used by the other bindings never arises
 * here.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.talrenor.R;

@SuppressWarnings("unused")
public final class AdapterChatHistoryCheckboxBinding implements ViewBinding {
    /**
     * The root view of this binding
     */

    @NonNull
    public final CheckBox rootView;
    /**
     * The checkbox view, which is the root view itself
     */

    @NonNull
    public final CheckBox checkbox;
    /**
     * From bind, both parameters are the same CheckBox object.
     */
    public AdapterChatHistoryCheckboxBinding(@NonNull CheckBox rootView, @NonNull CheckBox checkbox) {

        this.rootView = rootView;
        this.checkbox = checkbox;
    }

    @Override
    @NonNull
    public CheckBox getRoot() {
        return rootView;
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterChatHistoryCheckboxBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterChatHistoryCheckboxBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent only shapes layout params. Attaching goes through addView, which requires a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.adapter_chat_history_checkbox, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static AdapterChatHistoryCheckboxBinding bind(@NonNull View rootView) {
        // The @NonNull annotation is not enforced at run time, so a null argument is rejected here
        // with an exception whose message is the parameter name.
        if (rootView == null) {
            throw new NullPointerException("rootView");
        }

        // The root has the checkbox role, so no search is done. A root of any other type throws
        // ClassCastException.
        CheckBox checkbox = (CheckBox) rootView;
        // Passes the one CheckBox for both fields, so rootView and checkbox always refer to the
        // same view.
        return new AdapterChatHistoryCheckboxBinding(checkbox, checkbox);
    }
}
