/*
 * Binds the adapter_tag_user_item layout, a ConstraintLayout root holding a ShapeableImageView and
 * a name TextView, to typed fields. inflate builds the view tree, and bind looks up the two
 * children by id. bind returns a filled instance or throws a NullPointerException that names the
 * missing child.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

public final class AdapterTagUserItemBinding implements ViewBinding {

    @NonNull
    public final ShapeableImageView image;

    @NonNull
    public final TextView nameText;

    public final ConstraintLayout root;

    public AdapterTagUserItemBinding(ConstraintLayout rootView, ShapeableImageView image,
                                      TextView nameText) {
        this.root = rootView;
        this.image = image;
        this.nameText = nameText;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return root;
    }

    @NonNull
    public static AdapterTagUserItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterTagUserItemBinding inflate(@NonNull LayoutInflater inflater,
                                                    @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false during inflation so the returned view is the row root. It is attached
        // manually only when asked, which requires a non-null parent.
        View root = inflater.inflate(R.layout.adapter_tag_user_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterTagUserItemBinding bind(@NonNull View rootView) {
        int id;
        // Only two ids are checked. If image is missing, nameText is never looked up and the error
        // names the image id.
        missingId: {
            id = R.id.image;
            ShapeableImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            id = R.id.nameText;
            TextView nameText = ViewBindings.findChildViewById(rootView, id);
            if (nameText == null) {
                break missingId;
            }

            // The root is cast to ConstraintLayout, so the layout must use that root type or a
            // ClassCastException is thrown instead of returning a binding.
            return new AdapterTagUserItemBinding((ConstraintLayout) rootView, image, nameText);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
