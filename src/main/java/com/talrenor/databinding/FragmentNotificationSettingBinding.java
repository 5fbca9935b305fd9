/*
 * Holds typed references to the views of the notification-settings layout, so callers use fields
 * instead of repeated id lookups. Both inflate overloads create
 * R.layout.fragment_notification_setting and pass its root to bind. bind resolves fourteen child
 * ids in a fixed order, then hands them to the constructor together with the root cast to
 * RelativeLayout. Every field is final and set once, so a binding never changes after bind
 * returns, and getRoot gives back the same view that bind received.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

/**
 * 通知設定
 */
@SuppressWarnings("unused")
public final class FragmentNotificationSettingBinding implements ViewBinding {
    /**
     * The view passed to bind, cast to RelativeLayout; getRoot returns it so a fragment or
     * container can attach it.
     */
    @NonNull
    public final RelativeLayout rootView;
    @NonNull
    public final SwitchMaterial alertButton;

    @NonNull
    public final Button backButton;

    @NonNull
    public final RelativeLayout channelLayout;

    @NonNull
    public final SwitchMaterial mplusNotificationButton;

    @NonNull
    public final SwitchMaterial previewButton;

    /**
     * This field holds a DialogProgressbarMessageBinding built around the view with id
     * progressDialog, not that view itself; bind creates it only after that view has been found.
     */
    @NonNull
    public final DialogProgressbarMessageBinding progressDialog;

    @NonNull
    public final Button screenOffButton;

    @NonNull
    public final TextView screenOffTextView;

    @NonNull
    public final Button screenOnButton;

    @NonNull
    public final TextView screenOnTextView;

    @NonNull
    public final RelativeLayout titleLayout;

    @NonNull
    public final TextView titleView;

    @NonNull
    public final TextView tvChannelDesc;

    @NonNull
    public final TextView tvChannelTitle;

    public FragmentNotificationSettingBinding(@NonNull RelativeLayout rootView,
                                              @NonNull SwitchMaterial alertButton, @NonNull Button backButton,
                                              @NonNull RelativeLayout channelLayout,
                                              @NonNull SwitchMaterial mplusNotificationButton,
                                              @NonNull SwitchMaterial previewButton,
                                              @NonNull DialogProgressbarMessageBinding progressDialog,
                                              @NonNull Button screenOffButton, @NonNull TextView screenOffTextView,
                                              @NonNull Button screenOnButton, @NonNull TextView screenOnTextView,
                                              @NonNull RelativeLayout titleLayout, @NonNull TextView titleView,
                                              @NonNull TextView tvChannelDesc, @NonNull TextView tvChannelTitle) {
        this.rootView = rootView;
        this.alertButton = alertButton;
        this.backButton = backButton;
        this.channelLayout = channelLayout;
        this.mplusNotificationButton = mplusNotificationButton;
        this.previewButton = previewButton;
        this.progressDialog = progressDialog;
        this.screenOffButton = screenOffButton;
        this.screenOffTextView = screenOffTextView;
        this.screenOnButton = screenOnButton;
        this.screenOnTextView = screenOnTextView;
        this.titleLayout = titleLayout;
        this.titleView = titleView;
        this.tvChannelDesc = tvChannelDesc;
        this.tvChannelTitle = tvChannelTitle;
    }

    @Override
    @NonNull
    public RelativeLayout getRoot() {
        return this.rootView;
    }

    /**
     * A null parent means the inflater builds no layout params for the root, so the layout_
     * attributes on the root element are not applied, and the returned view is detached.
     */
    @NonNull
    public static FragmentNotificationSettingBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Always inflates with attachToRoot false and then adds the root by hand, because inflating
     * with attachToRoot true would return the parent instead of the layout's root, and bind needs
     * the root. A parent given with attachToParent false still lets the inflater build layout
     * params for the root. If attachToParent is true and parent is null, addView throws
     * NullPointerException. If bind then throws, the root has already been added to parent and
     * stays there.
     */
    @NonNull
    public static FragmentNotificationSettingBinding inflate(@NonNull LayoutInflater inflater,
                                                             @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_notification_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Works on any view tree that was already inflated, not only one from inflate. id always holds
     * the id of the lookup being tried, so the code after the labeled block can name the view that
     * failed. Example: alertButton and backButton are found but channelLayout is not, so id is
     * R.id.channelLayout at the break, the eleven later lookups never run, and the exception names
     * channelLayout. Each lookup returns a generic type, so a view of another class under that id
     * fails with ClassCastException at the assignment.
     */
    @NonNull
    public static FragmentNotificationSettingBinding bind(@NonNull View rootView) {
        // Looks up each child view in turn; the first missing one breaks out with its id.
        int id;
        missingId:
        {
            id = R.id.alertButton;
            SwitchMaterial alertButton = ViewBindings.findChildViewById(rootView, id);
            if (alertButton == null) {
                break missingId;
            }

            id = R.id.backButton;
            Button backButton = ViewBindings.findChildViewById(rootView, id);
            if (backButton == null) {
                break missingId;
            }

            id = R.id.channelLayout;
            RelativeLayout channelLayout = ViewBindings.findChildViewById(rootView, id);
            if (channelLayout == null) {
                break missingId;
            }

            id = R.id.mplusNotificationButton;
            SwitchMaterial mplusNotificationButton = ViewBindings.findChildViewById(rootView, id);
            if (mplusNotificationButton == null) {
                break missingId;
            }

            id = R.id.previewButton;
            SwitchMaterial previewButton = ViewBindings.findChildViewById(rootView, id);
            if (previewButton == null) {
                break missingId;
            }

            // The included layout is looked up as a plain View and then wrapped by
            // DialogProgressbarMessageBinding.bind; that call runs before screenOffButton is
            // searched for.
            id = R.id.progressDialog;
            View progressDialog = ViewBindings.findChildViewById(rootView, id);
            if (progressDialog == null) {
                break missingId;
            }
            DialogProgressbarMessageBinding binding_progressDialog =
                    DialogProgressbarMessageBinding.bind(progressDialog);

            id = R.id.screenOffButton;
            Button screenOffButton = ViewBindings.findChildViewById(rootView, id);
            if (screenOffButton == null) {
                break missingId;
            }

            id = R.id.screenOffTextView;
            TextView screenOffTextView = ViewBindings.findChildViewById(rootView, id);
            if (screenOffTextView == null) {
                break missingId;
            }

            id = R.id.screenOnButton;
            Button screenOnButton = ViewBindings.findChildViewById(rootView, id);
            if (screenOnButton == null) {
                break missingId;
            }

            id = R.id.screenOnTextView;
            TextView screenOnTextView = ViewBindings.findChildViewById(rootView, id);
            if (screenOnTextView == null) {
                break missingId;
            }

            id = R.id.titleLayout;
            RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.titleView;
            TextView titleView = ViewBindings.findChildViewById(rootView, id);
            if (titleView == null) {
                break missingId;
            }

            id = R.id.tvChannelDesc;
            TextView tvChannelDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvChannelDesc == null) {
                break missingId;
            }

            id = R.id.tvChannelTitle;
            TextView tvChannelTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvChannelTitle == null) {
                break missingId;
            }

            // Reached only when all fourteen lookups succeeded; the RelativeLayout cast happens
            // after them, so a root of another type throws ClassCastException rather than the
            // missing-view error.
            return new FragmentNotificationSettingBinding((RelativeLayout) rootView, alertButton,
                    backButton, channelLayout, mplusNotificationButton, previewButton,
                    binding_progressDialog, screenOffButton, screenOffTextView, screenOnButton,
                    screenOnTextView, titleLayout, titleView, tvChannelDesc, tvChannelTitle);
        }
        // Turns the numeric id of the failed lookup into its resource name, in package:type/entry
        // form, so the message names the view instead of giving a number.
        String missingId = rootView.getResources().getResourceName(id);
        // A layout lacking a required id surfaces as a NullPointerException whose message is the
        // fixed prefix joined to that name; callers that want to handle it must catch that type.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
