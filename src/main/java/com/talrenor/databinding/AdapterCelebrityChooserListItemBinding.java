/*
 * Gives typed access to the seven child views of one item built from the
 * adapter_celebrity_chooser_list_item layout, whose root is a ConstraintLayout. The children are a
 * Barrier, a ShapeableImageView, an ImageView and four TextViews. Both inflate methods end in
 * bind, which resolves every child by ID in a fixed order and throws as soon as one is missing,
 * naming its resource. A binding that bind returns therefore holds no null view. Its root must be
 * a ConstraintLayout or the cast in bind fails.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;

/**
 *
 * @param rootView The root view of this binding
 * @param barrierRight Barrier|R.id.barrierRight|
 * @param ivHeadshot ShapeableImageView|R.id.iv_headshot|
 * @param ivNext ImageView|R.id.ivNext|
 * @param tvBadgeCount TextView|R.id.tv_badgeCount|
 * @param tvNoFansChat TextView|R.id.tvNoFansChat|
 * @param tvSubtitle TextView|R.id.tv_subtitle|
 * @param tvTitle TextView|R.id.tv_title|
 */
@SuppressWarnings("unused")
public final class AdapterCelebrityChooserListItemBinding implements ViewBinding {
    /**
     * The root view of this binding
     */

    @NonNull
    public final ConstraintLayout rootView;
    /**
     * Barrier : R.id.barrierRight
     */

    @NonNull
    public final Barrier barrierRight;
    /**
     * ShapeableImageView : R.id.iv_headshot
     */

    @NonNull
    public final ShapeableImageView ivHeadshot;
    /**
     * ImageView : R.id.ivNext
     */

    @NonNull
    public final ImageView ivNext;
    /**
     * TextView : R.id.tv_badgeCount
     */

    @NonNull
    public final TextView tvBadgeCount;
    /**
     * TextView : R.id.tvNoFansChat
     */

    @NonNull
    public final TextView tvNoFansChat;
    /**
     * TextView : R.id.tv_subtitle
     */

    @NonNull
    public final TextView tvSubtitle;
    /**
     * TextView : R.id.tv_title
     */

    @NonNull
    public final TextView tvTitle;
    /**
     * Assigns each argument unchecked. Views passed here directly, instead of through bind, need
     * not belong to the same layout.
     */
    public AdapterCelebrityChooserListItemBinding(@NonNull ConstraintLayout rootView,
            @NonNull Barrier barrierRight, @NonNull ShapeableImageView ivHeadshot,
            @NonNull ImageView ivNext, @NonNull TextView tvBadgeCount,
            @NonNull TextView tvNoFansChat, @NonNull TextView tvSubtitle,
            @NonNull TextView tvTitle) {

        this.rootView = rootView;
        this.barrierRight = barrierRight;
        this.ivHeadshot = ivHeadshot;
        this.ivNext = ivNext;
        this.tvBadgeCount = tvBadgeCount;
        this.tvNoFansChat = tvNoFansChat;
        this.tvSubtitle = tvSubtitle;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        // Returns the ConstraintLayout root that bind was given.
        return rootView;
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterCelebrityChooserListItemBinding inflate(
            @NonNull LayoutInflater inflater) {
        // Delegates with no parent and no attaching, so the root's layout_ attributes have no
        // container to produce params for.
        return inflate(inflater, null, false);
    }

    @SuppressWarnings("UnusedReturnValue")
    @NonNull
    public static AdapterCelebrityChooserListItemBinding inflate(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false still uses parent to build layout params. Attaching
        // happens only through the explicit addView below.
        View root = inflater.inflate(R.layout.adapter_celebrity_chooser_list_item, parent, false);
        // A true attachToParent with a null parent fails at addView.
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }
    @NonNull
    public static AdapterCelebrityChooserListItemBinding bind(@NonNull View rootView) {
        // Updated before every lookup, so once the chain breaks it names the child that was not
        // found.
        int id;
        missingId: {
            id = R.id.barrierRight;
            // The Barrier, which only positions other views, is still a required child. A layout
            // without R.id.barrierRight makes bind throw before any other view is checked.
            Barrier barrierRight = ViewBindings.findChildViewById(rootView, id);
            if (barrierRight != null) {
                // The IDs mix styles, such as iv_headshot and ivNext. Lookups must use the R.id
                // spelling shown, while the fields keep camelCase names.
                id = R.id.iv_headshot;
                ShapeableImageView ivHeadshot = ViewBindings.findChildViewById(rootView, id);
                if (ivHeadshot != null) {
                    id = R.id.ivNext;
                    ImageView ivNext = ViewBindings.findChildViewById(rootView, id);
                    if (ivNext != null) {
                        id = R.id.tv_badgeCount;
                        TextView tvBadgeCount = ViewBindings.findChildViewById(rootView, id);
                        if (tvBadgeCount != null) {
                            id = R.id.tvNoFansChat;
                            TextView tvNoFansChat = ViewBindings.findChildViewById(rootView, id);
                            if (tvNoFansChat != null) {
                                id = R.id.tv_subtitle;
                                TextView tvSubtitle = ViewBindings.findChildViewById(rootView, id);
                                if (tvSubtitle != null) {
                                    id = R.id.tv_title;
                                    TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
                                    if (tvTitle != null) {
                                        // Reached only after all seven lookups succeed. The cast
                                        // throws ClassCastException if the root is not a
                                        // ConstraintLayout.
                                        return new AdapterCelebrityChooserListItemBinding((ConstraintLayout) rootView,
                                            barrierRight, ivHeadshot, ivNext, tvBadgeCount, tvNoFansChat, tvSubtitle,
                                            tvTitle);
                                    }
                                }
                            }
                        }
                    }
                }
            }
            // Leaves the labeled block after any null lookup, keeping the last assigned id for the
            // message.
            break missingId;
        }
        // Converts the failing numeric ID to its resource name. For example, if tv_subtitle is
        // missing, the message ends with the tv_subtitle entry name.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
