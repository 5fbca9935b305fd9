/*
 * Binds the adapter_chat_history_ogp layout: a LinearLayout root holding an image view and a text
 * view, both found by ID among the root's descendants. bind checks ogpImageView first, then
 * ogpTextView, and throws as soon as either is absent. The root fills both rootView and ogpLayout.
 * Both inflate overloads create the tree and then go through bind, so every instance passes the
 * same checks.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterChatHistoryOgpBinding implements ViewBinding {
    public final LinearLayout rootView;

    @NonNull
    public final ShapeableImageView ogpImageView;

    @NonNull
    public final LinearLayout ogpLayout;

    @NonNull
    public final TextView ogpTextView;

    /**
     * Parameter order differs from field order: the text view comes before the image view, so a
     * call must follow this signature, not the field list.
     */
    public AdapterChatHistoryOgpBinding(@NonNull LinearLayout linearLayout, LinearLayout linearLayout2, TextView textView, ShapeableImageView shapeableImageView) {
        this.rootView = linearLayout;
        this.ogpImageView = shapeableImageView;
        this.ogpLayout = linearLayout2;
        this.ogpTextView = textView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AdapterChatHistoryOgpBinding bind(@NonNull View view) {
        // i always holds the ID being looked up, so the exception names the first missing view;
        // for example, if ogpImageView is found but ogpTextView is not, i has been reassigned and
        // the message names ogpTextView.
        int i = R.id.ogpImageView;
        ShapeableImageView shapeableImageView = (ShapeableImageView) ViewBindings.findChildViewById(view, i);
        if (shapeableImageView != null) {
            // The root is cast only after the image view is found, so a non-LinearLayout root
            // throws ClassCastException here rather than the missing-view message.
            LinearLayout linearLayout = (LinearLayout) view;
            i = R.id.ogpTextView;
            TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
            if (textView != null) {
                return new AdapterChatHistoryOgpBinding(linearLayout, linearLayout, textView, shapeableImageView);
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static AdapterChatHistoryOgpBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static AdapterChatHistoryOgpBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflates without attaching so the parent only supplies layout params; the view is
        // attached only when z is true, which then needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.adapter_chat_history_ogp, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
