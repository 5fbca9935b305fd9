/*
 * Gives typed access to the check image and the title text of one option row built from the
 * adapter_chat_dialog_popup_option layout, whose root is a RelativeLayout. Both inflate methods
 * end in bind, which requires both children and throws with the missing ID's resource name
 * otherwise.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 *
 * @param rootView The root view of this binding
 * @param check ImageView|R.id.check|
 * @param title TextView|R.id.title|
 */
@SuppressWarnings("unused")
public final class AdapterChatDialogPopupOptionBinding implements ViewBinding {
    /**
     * The root view of this binding
     */

    @NonNull
    public final RelativeLayout rootView;
    /**
     * ImageView : R.id.check
     */

    @NonNull
    public final ImageView check;
    /**
     * TextView : R.id.title
     */

    @NonNull
    public final TextView title;
    /**
     * Stores its arguments without checks. Only bind ties them to one inflated layout.
     */
    public AdapterChatDialogPopupOptionBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView check, @NonNull TextView title) {

        this.rootView = rootView;
        this.check = check;
        this.title = title;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterChatDialogPopupOptionBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterChatDialogPopupOptionBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent informs layout params only. The row is attached by addView below, which fails
        // when attachToParent is true and parent is null.
        View root = inflater.inflate(R.layout.adapter_chat_dialog_popup_option, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static AdapterChatDialogPopupOptionBinding bind(@NonNull View rootView) {
        // Holds the ID being looked up, so it identifies the missing view if the chain stops.
        int id;
        missingId: {
            id = R.id.check;
            ImageView check = ViewBindings.findChildViewById(rootView, id);
            if (check != null) {
                id = R.id.title;
                TextView title = ViewBindings.findChildViewById(rootView, id);
                if (title != null) {
                    // Reached only when both check and title were found. The root must be a
                    // RelativeLayout for the cast.
                    return new AdapterChatDialogPopupOptionBinding((RelativeLayout) rootView, check, title);
                }
            }
            break missingId;
        }
        // Names the first missing child: check if neither child exists, title if only the title is
        // absent.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
