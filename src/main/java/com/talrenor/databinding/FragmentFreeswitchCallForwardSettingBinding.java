/*
 * Provides typed access to the call-forward settings views: back and save buttons, a number input,
 * an active switch, title and container layouts, two text views and an included loading dialog.
 * Both inflate overloads end in bind, which resolves the nine required children in order and wraps
 * the loading dialog root in a nested binding. bind throws naming the first absent id, so a
 * binding it returns has every field set.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.switchmaterial.SwitchMaterial;
import com.talrenor.R;

public final class FragmentFreeswitchCallForwardSettingBinding implements ViewBinding {
    /**
     * The root must be a ConstraintLayout, since bind casts to it after the lookups.
     */
    @NonNull
    public final ConstraintLayout rootView;

    @NonNull
    public final Button btnBack;

    @NonNull
    public final Button btnSave;

    @NonNull
    public final RelativeLayout childLayout;

    @NonNull
    public final EditText etCallForwardingNumber;

    /**
     * A nested binding built from the view under the pbLoading id, using the same
     * DialogProgressbarMessageBinding class that the other bindings here use under their
     * progressDialog id.
     */
    @NonNull
    public final DialogProgressbarMessageBinding pbLoading;

    /**
     * SwitchMaterial comes from Material Components. The view under swActive must be that class or
     * a subclass, or the cast at its assignment in bind throws.
     */
    @NonNull
    public final SwitchMaterial swActive;

    @NonNull
    public final RelativeLayout titleLayout;

    /**
     * Declared as TextView, so any TextView subclass, including a Button, satisfies the lookup for
     * this id.
     */
    @NonNull
    public final TextView transferToPhoneButton;

    @NonNull
    public final TextView tvTitle;

    /**
     * Stores the references only; bind is what ensures none of them is null.
     */
    public FragmentFreeswitchCallForwardSettingBinding(@NonNull ConstraintLayout rootView,
            @NonNull Button btnBack, @NonNull Button btnSave, @NonNull RelativeLayout childLayout,
            @NonNull EditText etCallForwardingNumber,
            @NonNull DialogProgressbarMessageBinding pbLoading,
            @NonNull SwitchMaterial swActive, @NonNull RelativeLayout titleLayout,
            @NonNull TextView transferToPhoneButton, @NonNull TextView tvTitle) {
        this.rootView = rootView;
        this.btnBack = btnBack;
        this.btnSave = btnSave;
        this.childLayout = childLayout;
        this.etCallForwardingNumber = etCallForwardingNumber;
        this.pbLoading = pbLoading;
        this.swActive = swActive;
        this.titleLayout = titleLayout;
        this.transferToPhoneButton = transferToPhoneButton;
        this.tvTitle = tvTitle;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Inflates detached, with no parent to supply layout params.
     */
    @NonNull
    public static FragmentFreeswitchCallForwardSettingBinding inflate(
            @NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * attach is passed to the inflater as false, so the parent only shapes layout params. addView
     * attaches the root afterwards on request and needs a non-null parent in that case.
     */
    @NonNull
    public static FragmentFreeswitchCallForwardSettingBinding inflate(
            @NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_freeswitch_call_forward_setting, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentFreeswitchCallForwardSettingBinding bind(@NonNull View rootView) {
        // Looks up each required child in order; the first missing one is reported by its id.
        int id;
        // A break from any lookup skips the return and leaves id set to that lookup's value for
        // the error message.
        missingId: {
            id = R.id.btnBack;
            Button btnBack = ViewBindings.findChildViewById(rootView, id);
            if (btnBack == null) {
                break missingId;
            }

            id = R.id.btnSave;
            Button btnSave = ViewBindings.findChildViewById(rootView, id);
            if (btnSave == null) {
                break missingId;
            }

            id = R.id.childLayout;
            RelativeLayout childLayout = ViewBindings.findChildViewById(rootView, id);
            if (childLayout == null) {
                break missingId;
            }

            id = R.id.etCallForwardingNumber;
            EditText etCallForwardingNumber = ViewBindings.findChildViewById(rootView, id);
            if (etCallForwardingNumber == null) {
                break missingId;
            }

            id = R.id.pbLoading;
            // Kept as a plain View; the nested bind follows immediately, before swActive and the
            // later ids are checked.
            View pbLoading = ViewBindings.findChildViewById(rootView, id);
            if (pbLoading == null) {
                break missingId;
            }
            DialogProgressbarMessageBinding binding_pbLoading = DialogProgressbarMessageBinding.bind(pbLoading);

            id = R.id.swActive;
            SwitchMaterial swActive = ViewBindings.findChildViewById(rootView, id);
            if (swActive == null) {
                break missingId;
            }

            id = R.id.titleLayout;
            RelativeLayout titleLayout = ViewBindings.findChildViewById(rootView, id);
            if (titleLayout == null) {
                break missingId;
            }

            id = R.id.transferToPhoneButton;
            TextView transferToPhoneButton = ViewBindings.findChildViewById(rootView, id);
            if (transferToPhoneButton == null) {
                break missingId;
            }

            id = R.id.tvTitle;
            TextView tvTitle = ViewBindings.findChildViewById(rootView, id);
            if (tvTitle == null) {
                break missingId;
            }

            // All nine lookups passed. Arguments are positional, and the two Buttons, the two
            // RelativeLayouts and the two TextViews could be swapped without a compile error.
            return new FragmentFreeswitchCallForwardSettingBinding((ConstraintLayout) rootView,
                    btnBack, btnSave, childLayout, etCallForwardingNumber, binding_pbLoading,
                    swActive, titleLayout, transferToPhoneButton, tvTitle);
        }
        // A missing title, for example, yields a message ending in id/tvTitle; getResourceName
        // throws Resources.NotFoundException instead if the id is unknown to these resources.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
