/*
 * Binds the voip_leave_message_listview_footer layout, resolving an ImageView and an EditText
 * beneath a RelativeLayout root. Either inflate overload inflates the layout, optionally attaches
 * it to a parent, and hands the root to bind. bind returns a binding holding all three references,
 * or throws NullPointerException naming the first id it could not find.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class VoipLeaveMessageListviewFooterBinding implements ViewBinding {
    public final RelativeLayout rootView;

    @NonNull
    public final ImageView footerDeleteEditText;

    @NonNull
    public final EditText footerEditText;

    /**
     * footerDeleteEditText is typed ImageView and footerEditText is EditText; bind passes them in
     * that order, and the constructor stores them without checks.
     */
    public VoipLeaveMessageListviewFooterBinding(@NonNull RelativeLayout rootView,
            @NonNull ImageView footerDeleteEditText, @NonNull EditText footerEditText) {
        this.rootView = rootView;
        this.footerDeleteEditText = footerDeleteEditText;
        this.footerEditText = footerEditText;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VoipLeaveMessageListviewFooterBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VoipLeaveMessageListviewFooterBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout params for the root. If attachToParent is true, parent
        // must be non-null or addView throws NullPointerException, and bind then runs with the
        // root already attached.
        View root = inflater.inflate(R.layout.voip_leave_message_listview_footer, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VoipLeaveMessageListviewFooterBinding bind(@NonNull View rootView) {
        // The body of this method is generated in a way you would not otherwise write.
        int id;
        // footerDeleteEditText is looked up first. If both ids are missing, the message names
        // footerDeleteEditText, since the search stops at the first null and id keeps that value.
        missingId: {
            id = R.id.footerDeleteEditText;
            ImageView footerDeleteEditText = ViewBindings.findChildViewById(rootView, id);
            if (footerDeleteEditText == null) {
                break missingId;
            }

            id = R.id.footerEditText;
            EditText footerEditText = ViewBindings.findChildViewById(rootView, id);
            if (footerEditText == null) {
                break missingId;
            }

            // Reached only when both lookups succeed. The root is then cast to RelativeLayout, so
            // any other root type throws ClassCastException here.
            return new VoipLeaveMessageListviewFooterBinding((RelativeLayout) rootView, footerDeleteEditText,
                    footerEditText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
