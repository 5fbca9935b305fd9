/*
 * Binds the adapter_tutorial_item layout, a RelativeLayout root with one ImageView, to a typed
 * field. inflate builds the view and passes it to bind, which resolves the image by id.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterTutorialItemBinding implements ViewBinding {

    @NonNull
    public final ImageView imageView;

    public final RelativeLayout root;

    public AdapterTutorialItemBinding(RelativeLayout rootView, ImageView imageView) {
        this.root = rootView;
        this.imageView = imageView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static AdapterTutorialItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterTutorialItemBinding inflate(@NonNull LayoutInflater inflater,
                                                     @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach stays false during inflation so bind receives the row root; attaching it manually
        // then needs a non-null parent.
        View root = inflater.inflate(R.layout.adapter_tutorial_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterTutorialItemBinding bind(@NonNull View rootView) {
        // With a single required child, the error is raised inline instead of through a labeled
        // block. When the lookup returns null, the message gives imageView's resource name.
        int id = R.id.imageView;
        ImageView imageView = ViewBindings.findChildViewById(rootView, id);
        if (imageView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // Casting fails with ClassCastException if the layout root is not a RelativeLayout.
        return new AdapterTutorialItemBinding((RelativeLayout) rootView, imageView);
    }
}
