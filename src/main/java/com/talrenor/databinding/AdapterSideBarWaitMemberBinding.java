/*
 * Binds the adapter_side_bar_wait_member layout to typed references. A static inflate turns the
 * layout resource into a view tree, bind looks up its three required children by id, and the
 * constructor stores them together with the LinearLayout root. Both inflate overloads end in bind,
 * so any instance built through them holds non-null views.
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
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterSideBarWaitMemberBinding implements ViewBinding {

    @NonNull
    public final ShapeableImageView bigHead;

    @NonNull
    public final TextView nameText;

    @NonNull
    public final ImageView shareIcon;

    public final LinearLayout root;

    /**
     * Stores the views as given without checking them; only bind verifies that each one exists.
     */
    public AdapterSideBarWaitMemberBinding(LinearLayout rootView, ShapeableImageView bigHead,
                                            TextView nameText, ImageView shareIcon) {
        this.root = rootView;
        this.bigHead = bigHead;
        this.nameText = nameText;
        this.shareIcon = shareIcon;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static AdapterSideBarWaitMemberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterSideBarWaitMemberBinding inflate(@NonNull LayoutInflater inflater,
                                                          @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent is passed with attach set to false, so it only supplies layout parameters.
        // Attaching is done below so that bind always gets the inflated root itself. When
        // attachToParent is true, parent must not be null or addView throws.
        View root = inflater.inflate(R.layout.adapter_side_bar_wait_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterSideBarWaitMemberBinding bind(@NonNull View rootView) {
        int id;
        // Each lookup writes its id first, so a break out of this block leaves id naming the child
        // that was missing. For example, if shareIcon alone is absent, the message ends with its
        // resource name in the form package:id/shareIcon.
        missingId: {
            id = R.id.bigHead;
            ShapeableImageView bigHead = ViewBindings.findChildViewById(rootView, id);
            if (bigHead == null) {
                break missingId;
            }

            id = R.id.nameText;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            id = R.id.shareIcon;
            ImageView shareIcon = ViewBindings.findChildViewById(rootView, id);
            if (shareIcon == null) {
                break missingId;
            }

            return new AdapterSideBarWaitMemberBinding((LinearLayout) rootView, bigHead, nameText,
                    shareIcon);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
