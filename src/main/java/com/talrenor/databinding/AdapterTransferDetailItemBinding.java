/*
 * Binds the adapter_transfer_detail_item layout to two TextViews and to its LinearLayout root,
 * which is exposed twice, as root and as relativeLayout3. inflate creates the tree and calls bind.
 * bind looks up name and value by id and fails with a NullPointerException naming whichever is
 * missing first.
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

public final class AdapterTransferDetailItemBinding implements ViewBinding {

    @NonNull
    public final TextView name;

    @NonNull
    public final LinearLayout relativeLayout3;

    @NonNull
    public final TextView value;

    public final LinearLayout root;

    /**
     * The constructor's parameter order (root, relativeLayout3, name, value) differs from the
     * field order, so hand-written calls must follow the signature, not the field list.
     */
    public AdapterTransferDetailItemBinding(LinearLayout rootView, LinearLayout relativeLayout3,
                                             TextView name, TextView value) {
        this.root = rootView;
        this.name = name;
        this.relativeLayout3 = relativeLayout3;
        this.value = value;
    }

    @Override
    @NonNull
    public LinearLayout getRoot() {
        return root;
    }

    @NonNull
    public static AdapterTransferDetailItemBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterTransferDetailItemBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false keeps root as the row itself. It is attached
        // afterward only on request, and then parent must be non-null.
        View root = inflater.inflate(R.layout.adapter_transfer_detail_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterTransferDetailItemBinding bind(@NonNull View rootView) {
        int id;
        missingId: {
            id = R.id.name;
            TextView name = ViewBindings.findChildViewById(rootView, id);
            if (name == null) {
                break missingId;
            }

            // The root layout itself doubles as relativeLayout3.
            LinearLayout relativeLayout3 = (LinearLayout) rootView;

            // relativeLayout3 needs no lookup and cannot fail, so only name and value can reach
            // the error path below.
            id = R.id.value;
            TextView value = ViewBindings.findChildViewById(rootView, id);
            if (value == null) {
                break missingId;
            }

            return new AdapterTransferDetailItemBinding((LinearLayout) rootView, relativeLayout3, name,
                    value);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
