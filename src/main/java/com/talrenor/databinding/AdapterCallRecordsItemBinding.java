/*
 * Gives typed access to the views of one row built from the adapter_call_records_item layout:
 * three text views for date, duration and caller, tvFraud, and an image view. bind finds the
 * children by ID in a fixed order and throws, naming the first missing ID, if any is absent. It
 * takes the RelativeLayout root by casting rather than by lookup. The root then appears twice in
 * the binding, as rootView and as itemView, and both fields refer to one object.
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
 * @param callDateTextView TextView|R.id.callDateTextView|
 * @param callingImageView ImageView|R.id.callingImageView|
 * @param durationTextView TextView|R.id.durationTextView|
 * @param itemView RelativeLayout|the root view|
 * @param tvFraud TextView|R.id.tvFraud|
 * @param whoCallsTextView TextView|R.id.whoCallsTextView|
 */
@SuppressWarnings("unused")
public final class AdapterCallRecordsItemBinding implements ViewBinding {
    /**
     * The root view of this binding
     */

    @NonNull
    public final RelativeLayout rootView;
    /**
     * TextView : R.id.callDateTextView
     */

    @NonNull
    public final TextView callDateTextView;
    /**
     * ImageView : R.id.callingImageView
     */

    @NonNull
    public final ImageView callingImageView;
    /**
     * TextView : R.id.durationTextView
     */

    @NonNull
    public final TextView durationTextView;
    /**
     * RelativeLayout : the root view
     */

    @NonNull
    public final RelativeLayout itemView;
    /**
     * TextView : R.id.tvFraud
     */

    @NonNull
    public final TextView tvFraud;
    /**
     * TextView : R.id.whoCallsTextView
     */

    @NonNull
    public final TextView whoCallsTextView;
    /**
     * When called from bind, rootView and itemView receive the same RelativeLayout, so code that
     * touches either field affects the same view.
     */
    public AdapterCallRecordsItemBinding(@NonNull RelativeLayout rootView,
            @NonNull TextView callDateTextView, @NonNull ImageView callingImageView,
            @NonNull TextView durationTextView, @NonNull RelativeLayout itemView,
            @NonNull TextView tvFraud, @NonNull TextView whoCallsTextView) {

        this.rootView = rootView;
        this.callDateTextView = callDateTextView;
        this.callingImageView = callingImageView;
        this.durationTextView = durationTextView;
        this.itemView = itemView;
        this.tvFraud = tvFraud;
        this.whoCallsTextView = whoCallsTextView;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        // Returns the RelativeLayout root, the same object as itemView.
        return rootView;
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterCallRecordsItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Inflates without a parent, so no parent-derived layout params are applied to the root.
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterCallRecordsItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // The parent supplies layout params while attaching is deferred to the explicit addView
        // below. If attachToParent is true, parent must not be null.
        View root = inflater.inflate(R.layout.adapter_call_records_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static AdapterCallRecordsItemBinding bind(@NonNull View rootView) {
        // Holds the ID of the lookup currently in progress, so the error path can report which
        // child was missing.
        int id;
        missingId: {
            id = R.id.callDateTextView;
            TextView callDateTextView = ViewBindings.findChildViewById(rootView, id);
            if (callDateTextView != null) {
                id = R.id.callingImageView;
                ImageView callingImageView = ViewBindings.findChildViewById(rootView, id);
                if (callingImageView != null) {
                    id = R.id.durationTextView;
                    TextView durationTextView = ViewBindings.findChildViewById(rootView, id);
                    if (durationTextView != null) {
                        // The root has the itemView role. Since findChildViewById only searches
                        // below the root, the root is cast instead of looked up, and id is not
                        // updated because a cast cannot yield null. A non-RelativeLayout root
                        // throws ClassCastException here.
                        RelativeLayout itemView = (RelativeLayout) rootView;

                        id = R.id.tvFraud;
                        TextView tvFraud = ViewBindings.findChildViewById(rootView, id);
                        if (tvFraud != null) {
                            id = R.id.whoCallsTextView;
                            TextView whoCallsTextView = ViewBindings.findChildViewById(rootView, id);
                            if (whoCallsTextView != null) {
                                // The same RelativeLayout is passed for both rootView and
                                // itemView.
                                return new AdapterCallRecordsItemBinding(itemView,
                                    callDateTextView, callingImageView, durationTextView, itemView,
                                    tvFraud, whoCallsTextView);
                            }
                        }
                    }
                }
            }
            break missingId;
        }
        // Only reached after a failed lookup. id then names that child, for example R.id.tvFraud
        // if the first three lookups succeeded and tvFraud did not.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
