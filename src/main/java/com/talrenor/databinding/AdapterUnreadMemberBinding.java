/*
 * Binds the adapter_unread_member layout, a RelativeLayout row, to an ImageButton, a name TextView
 * and a ShapeableImageView photo. The inflate overloads create the tree from the resource and
 * forward it to bind, which finds the three children by id in a fixed order. The constructor only
 * stores the results, and getRoot hands back the row for adding to a container.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterUnreadMemberBinding implements ViewBinding {

    @NonNull
    public final ImageButton answeringButton;

    @NonNull
    public final TextView unreadName;

    @NonNull
    public final ShapeableImageView unreadPhoto;

    public final RelativeLayout root;

    /**
     * Stores the given views without checks; bind is the path that guarantees they are non-null.
     */
    public AdapterUnreadMemberBinding(RelativeLayout rootView, ImageButton answeringButton,
                                       TextView unreadName, ShapeableImageView unreadPhoto) {
        this.root = rootView;
        this.answeringButton = answeringButton;
        this.unreadName = unreadName;
        this.unreadPhoto = unreadPhoto;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static AdapterUnreadMemberBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterUnreadMemberBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent only supplies layout parameters at this step. Attaching is separate so that
        // root stays the inflated row, and a true flag with a null parent throws.
        View root = inflater.inflate(R.layout.adapter_unread_member, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterUnreadMemberBinding bind(@NonNull View rootView) {
        int id;
        // Checks answeringButton, unreadName, then unreadPhoto. If, say, unreadName is absent, the
        // break leaves id at R.id.unreadName and unreadPhoto is not searched.
        missingId: {
            id = R.id.answeringButton;
            ImageButton answeringButton = ViewBindings.findChildViewById(rootView, id);
            if (answeringButton == null) {
                break missingId;
            }

            id = R.id.unreadName;
            TextView unreadName = ViewBindings.findChildViewById(rootView, id);
            if (unreadName == null) {
                break missingId;
            }

            id = R.id.unreadPhoto;
            ShapeableImageView unreadPhoto = ViewBindings.findChildViewById(rootView, id);
            if (unreadPhoto == null) {
                break missingId;
            }

            return new AdapterUnreadMemberBinding((RelativeLayout) rootView, answeringButton,
                    unreadName, unreadPhoto);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
