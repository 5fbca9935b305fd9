/*
 * Exposes the forgotten-password layout's views as typed fields: constraint helpers, two buttons,
 * three text inputs, two text views and an included progress dialog. inflate inflates the layout
 * and passes the root to bind, and bind can also be called on a root inflated elsewhere. bind
 * resolves all eleven children in a fixed order and wraps the dialog root in its own binding. It
 * throws on the first id it cannot find, so it never returns a partial binding.
 */
package com.talrenor.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.talrenor.R;

public final class FragmentForgetPasswordBinding implements ViewBinding {
    /**
     * bind casts to ConstraintLayout only after every child is found, so a different root type
     * fails with ClassCastException, not the missing-view error.
     */
    @NonNull
    public final ConstraintLayout rootView;

    /**
     * The Barrier and both Guideline fields are ConstraintLayout helpers that position other
     * views. They are still required here, so the layout must give each one an id or bind throws.
     */
    @NonNull
    public final Barrier barrierEditText;

    @NonNull
    public final Button btnAccountType;

    @NonNull
    public final Button btnConfirm;

    @NonNull
    public final EditText etEmail;

    /**
     * All three EditText fields are required, so a layout that drops any one of them makes bind
     * throw.
     */
    @NonNull
    public final EditText etMplusId;

    @NonNull
    public final EditText etPhoneNumber;

    @NonNull
    public final Guideline guideEnd;

    @NonNull
    public final Guideline guideStart;

    /**
     * This field is a nested binding: bind finds the included dialog root by id and passes it to
     * DialogProgressbarMessageBinding.bind, so its inner views are reached through this field.
     */
    @NonNull
    public final DialogProgressbarMessageBinding progressDialog;

    @NonNull
    public final TextView tvCountryCode;

    @NonNull
    public final TextView tvDesc;

    /**
     * Plain assignment with no validation; whether the fields are non-null depends on bind, not on
     * this constructor.
     */
    public FragmentForgetPasswordBinding(@NonNull ConstraintLayout rootView,
            @NonNull Barrier barrierEditText, @NonNull Button btnAccountType,
            @NonNull Button btnConfirm, @NonNull EditText etEmail, @NonNull EditText etMplusId,
            @NonNull EditText etPhoneNumber, @NonNull Guideline guideEnd,
            @NonNull Guideline guideStart,
            @NonNull DialogProgressbarMessageBinding progressDialog,
            @NonNull TextView tvCountryCode, @NonNull TextView tvDesc) {
        this.rootView = rootView;
        this.barrierEditText = barrierEditText;
        this.btnAccountType = btnAccountType;
        this.btnConfirm = btnConfirm;
        this.etEmail = etEmail;
        this.etMplusId = etMplusId;
        this.etPhoneNumber = etPhoneNumber;
        this.guideEnd = guideEnd;
        this.guideStart = guideStart;
        this.progressDialog = progressDialog;
        this.tvCountryCode = tvCountryCode;
        this.tvDesc = tvDesc;
    }

    @Override
    @NonNull
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Parentless form: the root is inflated without a container and stays detached.
     */
    @NonNull
    public static FragmentForgetPasswordBinding inflate(@NonNull LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Because attach is false, the parent (when given) only provides layout params at inflate
     * time. addView then attaches the root when requested, and a null parent with attachToParent
     * true fails there.
     */
    @NonNull
    public static FragmentForgetPasswordBinding inflate(@NonNull LayoutInflater inflater,
            @Nullable ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_forget_password, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static FragmentForgetPasswordBinding bind(@NonNull View rootView) {
        // Looks up each required child in order; the first missing one is reported by its id.
        int id;
        // Control reaches the code after this block only through a break, with id naming the
        // lookup that returned null.
        missingId: {
            id = R.id.barrierEditText;
            Barrier barrierEditText = ViewBindings.findChildViewById(rootView, id);
            if (barrierEditText == null) {
                break missingId;
            }

            id = R.id.btnAccountType;
            Button btnAccountType = ViewBindings.findChildViewById(rootView, id);
            if (btnAccountType == null) {
                break missingId;
            }

            id = R.id.btnConfirm;
            Button btnConfirm = ViewBindings.findChildViewById(rootView, id);
            if (btnConfirm == null) {
                break missingId;
            }

            id = R.id.etEmail;
            EditText etEmail = ViewBindings.findChildViewById(rootView, id);
            if (etEmail == null) {
                break missingId;
            }

            id = R.id.etMplusId;
            EditText etMplusId = ViewBindings.findChildViewById(rootView, id);
            if (etMplusId == null) {
                break missingId;
            }

            id = R.id.etPhoneNumber;
            EditText etPhoneNumber = ViewBindings.findChildViewById(rootView, id);
            if (etPhoneNumber == null) {
                break missingId;
            }

            id = R.id.guideEnd;
            Guideline guideEnd = ViewBindings.findChildViewById(rootView, id);
            if (guideEnd == null) {
                break missingId;
            }

            id = R.id.guideStart;
            Guideline guideStart = ViewBindings.findChildViewById(rootView, id);
            if (guideStart == null) {
                break missingId;
            }

            id = R.id.progressDialog;
            // The dialog root is found as a plain View; the nested bind runs right after this
            // check, before tvCountryCode and tvDesc are looked up.
            View progressDialog = ViewBindings.findChildViewById(rootView, id);
            if (progressDialog == null) {
                break missingId;
            }
            DialogProgressbarMessageBinding binding_progressDialog = DialogProgressbarMessageBinding.bind(progressDialog);

            id = R.id.tvCountryCode;
            TextView tvCountryCode = ViewBindings.findChildViewById(rootView, id);
            if (tvCountryCode == null) {
                break missingId;
            }

            id = R.id.tvDesc;
            TextView tvDesc = ViewBindings.findChildViewById(rootView, id);
            if (tvDesc == null) {
                break missingId;
            }

            // All eleven lookups passed. Constructor arguments are positional, and the three
            // EditTexts and the two Guidelines share types, so swapping them would compile and
            // bind the wrong views.
            return new FragmentForgetPasswordBinding((ConstraintLayout) rootView, barrierEditText,
                    btnAccountType, btnConfirm, etEmail, etMplusId, etPhoneNumber, guideEnd,
                    guideStart, binding_progressDialog, tvCountryCode, tvDesc);
        }
        // A missing email field, for example, reports a name ending in id/etEmail; an id unknown
        // to rootView's resources makes getResourceName throw instead.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
