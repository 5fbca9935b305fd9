/*
 * Binds the adapter_sticker_manager_item layout to typed fields for its RelativeLayout root and
 * six required children: a delete button, an expiry text, three images including a move handle,
 * and a name text. inflate creates the tree from the layout resource and passes it to bind. bind
 * resolves the children by id in order and either builds the instance or throws, naming the first
 * missing view.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterStickerManagerItemBinding implements ViewBinding {

    @NonNull
    public final Button btnDelete;

    @NonNull
    public final TextView expireDate;

    @NonNull
    public final ImageView hideStickerMark;

    @NonNull
    public final ImageView icon;

    @NonNull
    public final ImageView moveHandle;

    @NonNull
    public final TextView setName;

    public final RelativeLayout root;

    /**
     * Assigns each argument to the same-named field with no validation; null checking is done only
     * in bind.
     */
    public AdapterStickerManagerItemBinding(RelativeLayout rootView, Button btnDelete,
                                             TextView expireDate, ImageView hideStickerMark, ImageView icon, ImageView moveHandle,
                                             TextView setName) {
        this.root = rootView;
        this.btnDelete = btnDelete;
        this.expireDate = expireDate;
        this.hideStickerMark = hideStickerMark;
        this.icon = icon;
        this.moveHandle = moveHandle;
        this.setName = setName;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static AdapterStickerManagerItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Delegates with a null parent, so the row is returned unattached and its root layout
        // parameters come from no container.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterStickerManagerItemBinding inflate(@NonNull LayoutInflater inflater,
                                                           @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attach set to false returns the row root itself, and attaching afterward
        // keeps that root as the value bind receives. If attachToParent is true, parent has to be
        // non-null or addView throws.
        View root = inflater.inflate(R.layout.adapter_sticker_manager_item, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterStickerManagerItemBinding bind(@NonNull View rootView) {
        int id;
        // The id variable is set before each lookup so that, after a break, it still holds the id
        // that failed. The label lets all six checks share the one error path below.
        missingId: {
            id = R.id.btn_delete;
            Button btnDelete = ViewBindings.findChildViewById(rootView, id);
            if (btnDelete == null) {
                break missingId;
            }

            id = R.id.expire_date;
            TextView expireDate = ViewBindings.findChildViewById(rootView, id);
            if (expireDate == null) {
                break missingId;
            }

            id = R.id.hide_sticker_mark;
            ImageView hideStickerMark = ViewBindings.findChildViewById(rootView, id);
            if (hideStickerMark == null) {
                break missingId;
            }

            id = R.id.icon;
            ImageView icon = ViewBindings.findChildViewById(rootView, id);
            if (icon == null) {
                break missingId;
            }

            id = R.id.move_handle;
            ImageView moveHandle = ViewBindings.findChildViewById(rootView, id);
            if (moveHandle == null) {
                break missingId;
            }

            id = R.id.set_name;
            TextView setName = ViewBindings.findChildViewById(rootView, id);
            if (setName == null) {
                break missingId;
            }

            // The cast assumes the layout's root is a RelativeLayout; a different root type would
            // throw ClassCastException here even after all six children were found.
            return new AdapterStickerManagerItemBinding((RelativeLayout) rootView, btnDelete,
                    expireDate, hideStickerMark, icon, moveHandle, setName);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
