/*
 * Resolves the sticker-download layout into typed fields. inflate creates the view tree and passes
 * it to bind. bind checks nine required ids one after another. It either hands all nine views to
 * the private constructor or throws a NullPointerException naming the first id that had no view.
 * Because the constructor is private, every instance comes from bind, so every field is non-null
 * even though the constructor parameters carry no annotation.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

/**
 * Holds the views of the fragment_sticker_download layout: a sticker set's previews and its download and recommend buttons.
 */
public final class FragmentStickerDownloadBinding implements ViewBinding {

    /**
     * The same RelativeLayout that getRoot returns; bind obtains it by casting the View it
     * receives.
     */
    @NonNull
    private final RelativeLayout rootView;

    /**
     * Fields use camel case, while bind looks them up by the layout's snake_case ids, for example
     * btn_back for btnBack.
     */
    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnDownload;

    /**
     * Looked up under R.id.btn_recommand; renaming this field does not change which id bind
     * searches for.
     */
    @NonNull
    public final Button btnRecommand;

    @NonNull
    public final LinearLayout buttonContainer;

    /**
     * A separate view from waitForLoading; bind finds the two under different ids.
     */
    @NonNull
    public final ProgressBar downloadProgress;

    @NonNull
    public final ImageView imageBottomPreview;

    @NonNull
    public final ImageView imageTopPreview;

    @NonNull
    public final ScrollView scrollView;

    /**
     * Typed as a RelativeLayout, not a progress widget, and found under R.id.wait_for_loading.
     */
    @NonNull
    public final RelativeLayout waitForLoading;

    /**
     * Private, so bind is the only caller, and it passes only views it has already checked for
     * null.
     */
    private FragmentStickerDownloadBinding(@NonNull RelativeLayout rootView, Button btnBack, Button btnDownload, Button btnRecommand, LinearLayout buttonContainer, ProgressBar downloadProgress, ImageView imageBottomPreview, ImageView imageTopPreview, ScrollView scrollView, RelativeLayout waitForLoading) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnDownload = btnDownload;
        this.btnRecommand = btnRecommand;
        this.buttonContainer = buttonContainer;
        this.downloadProgress = downloadProgress;
        this.imageBottomPreview = imageBottomPreview;
        this.imageTopPreview = imageTopPreview;
        this.scrollView = scrollView;
        this.waitForLoading = waitForLoading;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return rootView;
    }

    @NonNull
    public static FragmentStickerDownloadBinding inflate(@NonNull LayoutInflater inflater) {
        // With no parent, the root receives no layout params from a container and is not attached.
        return inflate(inflater, null, false);
    }

    @NonNull
    public static FragmentStickerDownloadBinding inflate(@NonNull LayoutInflater inflater,
                                  @Nullable ViewGroup parent, boolean attachToParent) {
        // attachToRoot stays false so that inflate returns the layout root for bind; the parent
        // only shapes layout params.
        View root = inflater.inflate(R.layout.fragment_sticker_download, parent, false);
        if (attachToParent) {
            // attachToParent true with a null parent fails at this call.
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentStickerDownloadBinding bind(@NonNull View rootView) {
        // Holds the id being looked up, so after a break it names the view that was not found.
        int id;
        missingId: {
            // Lookups run in this order, so if several views are missing, the exception names the
            // earliest one: btn_back before btn_download, and so on.
            id = R.id.btn_back;
            Button btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btn_download;
            Button btnDownload = ViewBindings.findChildViewById(rootView, id);
            if (btnDownload == null) {
                break missingId;
            }

            id = R.id.btn_recommand;
            Button btnRecommand = ViewBindings.findChildViewById(rootView, id);
            if (btnRecommand == null) {
                break missingId;
            }

            id = R.id.button_container;
            LinearLayout buttonContainer = ViewBindings.findChildViewById(rootView, id);
            if (buttonContainer == null) {
                break missingId;
            }

            id = R.id.download_progress;
            ProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
            if (downloadProgress == null) {
                break missingId;
            }

            id = R.id.image_bottom_preview;
            ImageView imageBottomPreview = ViewBindings.findChildViewById(rootView, id);
            if (imageBottomPreview == null) {
                break missingId;
            }

            id = R.id.image_top_preview;
            ImageView imageTopPreview = ViewBindings.findChildViewById(rootView, id);
            if (imageTopPreview == null) {
                break missingId;
            }

            id = R.id.scroll_view;
            ScrollView scrollView = ViewBindings.findChildViewById(rootView, id);
            if (scrollView == null) {
                break missingId;
            }

            // The last check; reaching the return below means all nine lookups succeeded.
            id = R.id.wait_for_loading;
            RelativeLayout waitForLoading = ViewBindings.findChildViewById(rootView, id);
            if (waitForLoading == null) {
                break missingId;
            }

            // The cast requires the layout root to be a RelativeLayout; any other root type throws
            // ClassCastException.
            return new FragmentStickerDownloadBinding((RelativeLayout) rootView, btnBack, btnDownload, btnRecommand, buttonContainer, downloadProgress, imageBottomPreview, imageTopPreview, scrollView, waitForLoading);
        }
        // Converts the numeric id into its resource name so the exception message says which
        // layout id had no view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
