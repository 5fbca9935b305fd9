/*
 * Keeps direct references to the nine views of one row inflated from the
 * adapter_bulletin_search_list layout, so callers can fill text and images without repeated
 * lookups. The caller either inflates the layout through one of the two inflate methods, both of
 * which end in bind, or passes an already inflated row straight to bind. bind looks each required
 * child up by ID in a fixed order and throws, naming the first ID it cannot find, so a binding it
 * returns never holds a null view. The layout's root must be a LinearLayout, because bind casts it
 * to one.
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

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

/**
 *
 * @param rootView The root view of this binding
 * @param ivAttachment ImageView|R.id.ivAttachment|
 * @param ivHeadshot ShapeableImageView|R.id.ivHeadshot|
 * @param tvContent TextView|R.id.tvContent|
 * @param tvFile TextView|R.id.tvFile|
 * @param tvNickName TextView|R.id.tvNickName|
 * @param tvPostTime TextView|R.id.tvPostTime|
 * @param tvTitle TextView|R.id.tvTitle|
 * @param tvUpdateTime TextView|R.id.tvUpdateTime|
 */
@SuppressWarnings("unused")
public final class AdapterBulletinSearchListBinding implements ViewBinding {
    /**
     * The root view of this binding
     */

    @NonNull
    public final LinearLayout rootView;
    /**
     * ImageView : R.id.ivAttachment
     */

    @NonNull
    public final ImageView ivAttachment;
    /**
     * ShapeableImageView : R.id.ivHeadshot
     */

    @NonNull
    public final ShapeableImageView ivHeadshot;
    /**
     * TextView : R.id.tvContent
     */

    @NonNull
    public final TextView tvContent;
    /**
     * TextView : R.id.tvFile
     */

    @NonNull
    public final TextView tvFile;
    /**
     * TextView : R.id.tvNickName
     */

    @NonNull
    public final TextView tvNickName;
    /**
     * TextView : R.id.tvPostTime
     */

    @NonNull
    public final TextView tvPostTime;
    /**
     * TextView : R.id.tvTitle
     */

    @NonNull
    public final TextView tvTitle;
    /**
     * TextView : R.id.tvUpdateTime
     */

    @NonNull
    public final TextView tvUpdateTime;
    /**
     * Assigns the arguments as given, with no checks. Only bind guarantees that all of them come
     * from the same inflated row.
     */
    public AdapterBulletinSearchListBinding(@NonNull LinearLayout rootView,
            @NonNull ImageView ivAttachment, @NonNull ShapeableImageView ivHeadshot,
            @NonNull TextView tvContent, @NonNull TextView tvFile, @NonNull TextView tvNickName,
            @NonNull TextView tvPostTime, @NonNull TextView tvTitle, @NonNull TextView tvUpdateTime) {

        this.rootView = rootView;
        this.ivAttachment = ivAttachment;
        this.ivHeadshot = ivHeadshot;
        this.tvContent = tvContent;
        this.tvFile = tvFile;
        this.tvNickName = tvNickName;
        this.tvPostTime = tvPostTime;
        this.tvTitle = tvTitle;
        this.tvUpdateTime = tvUpdateTime;
    }

    /**
     * Returns the LinearLayout root that bind received, which is the view a list adapter or parent
     * should hold.
     */
    @Override
    @NonNull
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * With a null parent, the root gets no layout params from a container, so layout_ attributes
     * on the root element are not applied until the view is added somewhere.
     */
    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterBulletinSearchListBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterBulletinSearchListBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Passing parent with attachToRoot false lets the inflater build layout params that match
        // the parent's type. Attaching is left to the explicit addView below, so the same root
        // reaches bind either way.
        View root = inflater.inflate(R.layout.adapter_bulletin_search_list, parent, false);
        // When attachToParent is true, parent must be non-null, because addView is called on it
        // directly.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static AdapterBulletinSearchListBinding bind(@NonNull View rootView) {
        // id is set before every lookup, so when a lookup fails it still holds the failing ID. For
        // example, if tvFile is absent, the first three lookups succeed, id is R.id.tvFile, and
        // the exception names that entry.
        int id;
        missingId: {
            id = R.id.ivAttachment;
            // findChildViewById searches below the root. A null result skips every later lookup in
            // the chain.
            ImageView ivAttachment = ViewBindings.findChildViewById(rootView, id);
            if (ivAttachment != null) {
                id = R.id.ivHeadshot;
                ShapeableImageView ivHeadshot = ViewBindings.findChildViewById(rootView, id);
                if (ivHeadshot != null) {
                    id = R.id.tvContent;
                    TextView tvContent = ViewBindings.findChildViewById(rootView, id);
                    if (tvContent != null) {
                        id = R.id.tvFile;
                        TextView tvFile = ViewBindings.findChildViewById(rootView, id);
                        if (tvFile != null) {
                            id = R.id.tvNickName;
                            TextView tvNickName = ViewBindings.findChildViewById(rootView, id);
                            if (tvNickName != null) {
                                id = R.id.tvPostTime;
                                TextView tvPostTime = ViewBindings.findChildViewById(rootView, id);
                                if (tvPostTime != null) {
                                    id = R.id.tvTitle;
                                    TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                                    if (tvTitle != null) {
                                        id = R.id.tvUpdateTime;
                                        TextView tvUpdateTime = ViewBindings.findChildViewById(rootView, id);
                                        if (tvUpdateTime != null) {
                                            // Reached only when all eight lookups returned a view.
                                            // The cast throws ClassCastException if the layout's
                                            // root is not a LinearLayout.
                                            return new AdapterBulletinSearchListBinding((LinearLayout) rootView,
                                                ivAttachment, ivHeadshot, tvContent, tvFile, tvNickName, tvPostTime,
                                                tvTitle, tvUpdateTime);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Any null lookup falls through to here and leaves the labeled block for the error
            // path.
            break missingId;
        }
        // Turns the numeric ID into its package:type/entry resource name, so the message shows a
        // readable name rather than an integer.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
