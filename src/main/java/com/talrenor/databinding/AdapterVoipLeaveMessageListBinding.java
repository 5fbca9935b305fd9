/*
 * Binds the adapter_voip_leave_message_list layout, a LinearLayout root with one TextView, to a
 * typed field. inflate creates the view from the resource and bind looks up the text view, so a
 * successfully returned binding always has contentTextView set.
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

import com.talrenor.R;

public final class AdapterVoipLeaveMessageListBinding implements ViewBinding {

    @NonNull
    public final TextView contentTextView;

    public final LinearLayout root;

    public AdapterVoipLeaveMessageListBinding(LinearLayout rootView, TextView contentTextView) {
        this.root = rootView;
        this.contentTextView = contentTextView;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static AdapterVoipLeaveMessageListBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterVoipLeaveMessageListBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        // Attach is false here so bind gets the inflated row. It is added to parent afterward only
        // if asked, which needs a non-null parent.
        View root = inflater.inflate(R.layout.adapter_voip_leave_message_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterVoipLeaveMessageListBinding bind(@NonNull View rootView) {
        // A single required child needs no labeled block: a null lookup converts the id to its
        // resource name and throws at once.
        int id = R.id.contentTextView;
        TextView contentTextView = ViewBindings.findChildViewById(rootView, id);
        if (contentTextView == null) {
            String missingId = rootView.getResources().getResourceName(id);
            throw new NullPointerException("Missing required view with ID: ".concat(missingId));
        }
        // The cast requires the layout root to be a LinearLayout.
        return new AdapterVoipLeaveMessageListBinding((LinearLayout) rootView, contentTextView);
    }
}
