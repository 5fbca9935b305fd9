/*
 * Binds the voip_float_view layout, whose ConstraintLayout root must contain a view with id image.
 * inflate builds the tree and passes it to bind, which looks that view up and returns a binding
 * holding both references, or throws when the view is absent.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class VoipFloatViewBinding implements ViewBinding {
    public final ConstraintLayout rootView;

    @NonNull
    public final ImageView image;

    public VoipFloatViewBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView image) {
        this.rootView = rootView;
        this.image = image;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static VoipFloatViewBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static VoipFloatViewBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
            boolean attachToParent) {
        // The parent only supplies layout params here; attaching happens below, and attachToParent
        // true with a null parent throws NullPointerException.
        View root = inflater.inflate(R.layout.voip_float_view, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static VoipFloatViewBinding bind(@NonNull View rootView) {
        int id;
        // With a single lookup, the labeled block only routes a null result to the exception
        // below, with id set to R.id.image.
        missingId: {
            id = R.id.image;
            ImageView image = ViewBindings.findChildViewById(rootView, id);
            if (image == null) {
                break missingId;
            }

            // The root is cast only after image is found, so a non-ConstraintLayout root throws
            // ClassCastException here.
            return new VoipFloatViewBinding((ConstraintLayout) rootView, image);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
