/*
 * Binds the adapter_sticker_purchase_history_list layout, a RelativeLayout row, to a download
 * button, two images and two text views. The inflate overloads build the view tree from the
 * resource and route it through bind, which checks the five children by id in declaration order. A
 * successful check produces an instance whose fields are all non-null. A failure throws a
 * NullPointerException naming the first missing id.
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

public final class AdapterStickerPurchaseHistoryListBinding implements ViewBinding {

    @NonNull
    public final ImageButton btnDownload;

    @NonNull
    public final ImageView hideStickerSetImage;

    @NonNull
    public final ImageView stickerSetImage;

    @NonNull
    public final TextView stickerSetName;

    @NonNull
    public final TextView stickerSetPurchaseTime;

    public final RelativeLayout root;

    /**
     * Takes views already resolved elsewhere and stores them; unlike bind, it does not confirm
     * that any of them exist.
     */
    public AdapterStickerPurchaseHistoryListBinding(RelativeLayout rootView, ImageButton btnDownload,
                                                     ImageView hideStickerSetImage, ImageView stickerSetImage, TextView stickerSetName,
                                                     TextView stickerSetPurchaseTime) {
        this.root = rootView;
        this.btnDownload = btnDownload;
        this.hideStickerSetImage = hideStickerSetImage;
        this.stickerSetImage = stickerSetImage;
        this.stickerSetName = stickerSetName;
        this.stickerSetPurchaseTime = stickerSetPurchaseTime;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return root;
    }

    @NonNull
    public static AdapterStickerPurchaseHistoryListBinding inflate(@NonNull LayoutInflater inflater) {
        // Passes a null parent and false, giving a detached row with no container-derived layout
        // parameters.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static AdapterStickerPurchaseHistoryListBinding inflate(@NonNull LayoutInflater inflater,
                                                                   @Nullable ViewGroup parent, boolean attachToParent) {
        // Using the parent only for layout parameters and attaching separately means root is
        // always the inflated row, which bind expects as its search root. attachToParent with a
        // null parent throws at addView.
        View root = inflater.inflate(R.layout.adapter_sticker_purchase_history_list, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static AdapterStickerPurchaseHistoryListBinding bind(@NonNull View rootView) {
        int id;
        // Search order is btn_download, hideStickerSetImage, stickerSetImage, stickerSetName,
        // stickerSetPurchaseTime. ViewBindings.findChildViewById searches rootView's children and
        // their descendants, so an id placed only on the root itself would not be found.
        missingId: {
            id = R.id.btn_download;
            ImageButton btnDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnDownload == null) {
                break missingId;
            }

            id = R.id.hideStickerSetImage;
            ImageView hideStickerSetImage = ViewBindings.findChildViewById(rootView, id);
            if (hideStickerSetImage == null) {
                break missingId;
            }

            id = R.id.stickerSetImage;
            ImageView stickerSetImage = ViewBindings.findChildViewById(rootView, id);
            if (stickerSetImage == null) {
                break missingId;
            }

            id = R.id.stickerSetName;
            TextView stickerSetName = ViewBindings.findChildViewById(rootView, id);
            if (stickerSetName == null) {
                break missingId;
            }

            id = R.id.stickerSetPurchaseTime;
            TextView stickerSetPurchaseTime = ViewBindings.findChildViewById(rootView, id);
            if (stickerSetPurchaseTime == null) {
                break missingId;
            }

            return new AdapterStickerPurchaseHistoryListBinding((RelativeLayout) rootView, btnDownload,
                    hideStickerSetImage, stickerSetImage, stickerSetName, stickerSetPurchaseTime);
        }
        // Worked case: the first three lookups succeed and stickerSetName returns null. id then
        // still equals R.id.stickerSetName, and the message becomes the prefix followed by that
        // id's full resource name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
