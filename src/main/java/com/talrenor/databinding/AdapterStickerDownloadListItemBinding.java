/*
 * Binds the adapter_sticker_download_list_item layout, whose root is a RelativeLayout, to six
 * typed child views: a download button, two images and three text views. The inflate overloads
 * create the view tree and hand it to bind, which resolves each child by id in a fixed order and
 * fails on the first missing one. The constructor just stores what bind found. Callers reach the
 * row's views through the public fields and the whole row through getRoot.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class AdapterStickerDownloadListItemBinding implements ViewBinding {

    @NonNull
    public final ImageButton btnDownload;

    @NonNull
    public final ImageView setHideMark;

    @NonNull
    public final ImageView setIcon;

    @NonNull
    public final TextView setName;

    @NonNull
    public final TextView setPrice;

    @NonNull
    public final TextView txtDownload;

    public final RelativeLayout root;

    /**
     * Performs no lookups or null checks, and nothing here ties the child views to rootView; each
     * argument is kept as given in its same-named field.
     */
    public AdapterStickerDownloadListItemBinding(RelativeLayout rootView, ImageButton btnDownload,
                                                  ImageView setHideMark, ImageView setIcon, TextView setName, TextView setPrice,
                                                  TextView txtDownload) {
        this.root = rootView;
        this.btnDownload = btnDownload;
        this.setHideMark = setHideMark;
        this.setIcon = setIcon;
        this.setName = setName;
        this.setPrice = setPrice;
        this.txtDownload = txtDownload;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static AdapterStickerDownloadListItemBinding inflate(@NonNull LayoutInflater inflater) {
        // Inflates without a parent, so the root gets no layout parameters from a container and
        // stays detached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterStickerDownloadListItemBinding inflate(@NonNull LayoutInflater inflater,
                                                                @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.adapter_sticker_download_list_item, parent, false);
        // Attaching happens only after inflation with attach set to false, so the inflater returns
        // the row root rather than the parent, which is what bind needs. A true flag with a null
        // parent would throw here.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterStickerDownloadListItemBinding bind(@NonNull View rootView) {
        int id;
        // Lookups run btn_download, set_hide_mark, set_icon, set_name, set_price, then
        // txt_download, and the first null stops the chain. If both set_icon and set_price are
        // missing, only set_icon is reported.
        missingId: {
            id = R.id.btn_download;
            ImageButton btnDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnDownload == null) {
                break missingId;
            }

            id = R.id.set_hide_mark;
            ImageView setHideMark = ViewBindings.findChildViewById(rootView, id);
            if (setHideMark == null) {
                break missingId;
            }

            id = R.id.set_icon;
            ImageView setIcon = ViewBindings.findChildViewById(rootView, id);
            if (setIcon == null) {
                break missingId;
            }

            id = R.id.set_name;
            TextView setName = ViewBindings.findChildViewById(rootView, id);
            if (setName == null) {
                break missingId;
            }

            id = R.id.set_price;
            TextView setPrice = ViewBindings.findChildViewById(rootView, id);
            if (setPrice == null) {
                break missingId;
            }

            id = R.id.txt_download;
            TextView txtDownload = ViewBindings.findChildViewById(rootView, id);
            if (txtDownload == null) {
                break missingId;
            }

            return new AdapterStickerDownloadListItemBinding((RelativeLayout) rootView, btnDownload,
                    setHideMark, setIcon, setName, setPrice, txtDownload);
        }
        // Turns the recorded numeric id into its resource name so the exception text identifies
        // the view, for example ending in id/txt_download.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
