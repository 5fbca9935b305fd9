/*
 * Gives typed access to an item built from the adapter_celebrity_function_grid layout: an image
 * view and a text view inside a LinearLayout root. bind looks up the two children by ID and throws
 * with the missing resource's name if either is absent. The root, found by casting, is stored
 * twice, as rootView and as functionLayout.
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

import com.talrenor.R;

/**
 *
 * @param rootView The root view of this binding
 * @param functionImageView ImageView|R.id.functionImageView|
 * @param functionLayout LinearLayout|the root view|
 * @param functionTextView TextView|R.id.functionTextView|
 */
@SuppressWarnings("unused")
public final class AdapterCelebrityFunctionGridBinding implements ViewBinding {
    /**
     * The root view of this binding
     */

    @NonNull
    public final LinearLayout rootView;
    /**
     * ImageView : R.id.functionImageView
     */

    @NonNull
    public final ImageView functionImageView;
    /**
     * LinearLayout : the root view
     */

    @NonNull
    public final LinearLayout functionLayout;
    /**
     * TextView : R.id.functionTextView
     */

    @NonNull
    public final TextView functionTextView;
    /**
     * From bind, rootView and functionLayout are the same LinearLayout.
     */
    public AdapterCelebrityFunctionGridBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView functionImageView, @NonNull LinearLayout functionLayout,
            @NonNull TextView functionTextView) {

        this.rootView = rootView;
        this.functionImageView = functionImageView;
        this.functionLayout = functionLayout;
        this.functionTextView = functionTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterCelebrityFunctionGridBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterCelebrityFunctionGridBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // parent is used only for layout params here. Attaching waits for addView, which needs a
        // non-null parent when attachToParent is true.
        View root = inflater.inflate(R.layout.adapter_celebrity_function_grid, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static AdapterCelebrityFunctionGridBinding bind(@NonNull View rootView) {
        // Set before each lookup so that the error path can name the view that failed.
        int id;
        missingId: {
            id = R.id.functionImageView;
            ImageView functionImageView = ViewBindings.findChildViewById(rootView, id);
            if (functionImageView != null) {
                // The root has the functionLayout role and comes from a cast, not a search, so it
                // cannot be missing. A non-LinearLayout root throws ClassCastException. id stays
                // at R.id.functionImageView until the next lookup.
                LinearLayout functionLayout = (LinearLayout) rootView;

                id = R.id.functionTextView;
                TextView functionTextView = ViewBindings.findChildViewById(rootView, id);
                if (functionTextView != null) {
                    // The root LinearLayout fills both the rootView and functionLayout parameters.
                    return new AdapterCelebrityFunctionGridBinding(functionLayout, functionImageView,
                        functionLayout, functionTextView);
                }
            }
            break missingId;
        }
        // If functionImageView is absent, id is still R.id.functionImageView and the message names
        // it. If only functionTextView is absent, id is R.id.functionTextView.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
