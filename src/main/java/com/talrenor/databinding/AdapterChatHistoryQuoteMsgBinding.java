/*
 * Binds the adapter_chat_history_quote_msg layout: a ConstraintLayout root holding a divider, an
 * icon, an image, an info layout and three text views, all required. bind resolves them by ID in a
 * fixed order, each step nested inside the previous one's success, and throws NullPointerException
 * naming the first missing ID. The root fills both rootView and quoteContainer, and the inflate
 * overloads create the tree and hand it to bind.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterChatHistoryQuoteMsgBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    @NonNull
    public final View divider;

    @NonNull
    public final ImageView quotationIcon;

    /**
     * When built through bind this is the same object as rootView, so changes made through either
     * field affect the root.
     */
    @NonNull
    public final ConstraintLayout quoteContainer;

    @NonNull
    public final ShapeableImageView quoteImage;

    @NonNull
    public final LinearLayout quoteInfoLayout;

    @NonNull
    public final TextView quoteMsg;

    @NonNull
    public final TextView quoteName;

    @NonNull
    public final TextView quoteTime;

    /**
     * Parameters follow field order, and bind passes the root twice, for rootView and
     * quoteContainer.
     */
    public AdapterChatHistoryQuoteMsgBinding(@NonNull ConstraintLayout constraintLayout, View view, ImageView imageView, ConstraintLayout constraintLayout2, ShapeableImageView shapeableImageView, LinearLayout linearLayout, TextView textView, TextView textView2, TextView textView3) {
        this.rootView = constraintLayout;
        this.divider = view;
        this.quotationIcon = imageView;
        this.quoteContainer = constraintLayout2;
        this.quoteImage = shapeableImageView;
        this.quoteInfoLayout = linearLayout;
        this.quoteMsg = textView;
        this.quoteName = textView2;
        this.quoteTime = textView3;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static AdapterChatHistoryQuoteMsgBinding bind(@NonNull View view) {
        // i is reassigned before each lookup; for example, if divider, quotationIcon and
        // quoteImage are found but quoteInfoLayout is missing, the message names quoteInfoLayout.
        int i = R.id.divider;
        // The divider is held as a plain View, so only its presence is checked.
        View findChildViewById = ViewBindings.findChildViewById(view, i);
        if (findChildViewById != null) {
            i = R.id.quotationIcon;
            ImageView imageView = (ImageView) ViewBindings.findChildViewById(view, i);
            if (imageView != null) {
                // The root is cast after divider and quotationIcon are found but before the
                // remaining lookups, so a non-ConstraintLayout root throws ClassCastException here
                // even when later children are missing.
                ConstraintLayout constraintLayout = (ConstraintLayout) view;
                i = R.id.quoteImage;
                ShapeableImageView shapeableImageView = (ShapeableImageView) ViewBindings.findChildViewById(view, i);
                if (shapeableImageView != null) {
                    i = R.id.quoteInfoLayout;
                    LinearLayout linearLayout = (LinearLayout) ViewBindings.findChildViewById(view, i);
                    if (linearLayout != null) {
                        i = R.id.quoteMsg;
                        TextView textView = (TextView) ViewBindings.findChildViewById(view, i);
                        if (textView != null) {
                            i = R.id.quoteName;
                            TextView textView2 = (TextView) ViewBindings.findChildViewById(view, i);
                            if (textView2 != null) {
                                i = R.id.quoteTime;
                                TextView textView3 = (TextView) ViewBindings.findChildViewById(view, i);
                                if (textView3 != null) {
                                    // Reached only when all seven children exist; the cast root is
                                    // passed for both rootView and quoteContainer.
                                    return new AdapterChatHistoryQuoteMsgBinding(constraintLayout, findChildViewById, imageView, constraintLayout, shapeableImageView, linearLayout, textView, textView2, textView3);
                                }
                            }
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(view.getResources().getResourceName(i)));
    }

    @NonNull
    public static AdapterChatHistoryQuoteMsgBinding inflate(@NonNull LayoutInflater layoutInflater) {
        return inflate(layoutInflater, (ViewGroup) null, false);
    }

    @NonNull
    public static AdapterChatHistoryQuoteMsgBinding inflate(@NonNull LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, boolean z) {
        // Inflates without attaching so the parent only supplies layout params; z true attaches it
        // and then needs a non-null viewGroup.
        View inflate = layoutInflater.inflate(R.layout.adapter_chat_history_quote_msg, viewGroup, false);
        if (z) {
            viewGroup.addView(inflate);
        }
        return bind(inflate);
    }
}
