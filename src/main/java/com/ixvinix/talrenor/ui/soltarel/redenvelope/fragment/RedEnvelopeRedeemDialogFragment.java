/*
 * Builds a non-cancelable dialog from a TransferRedeemResult passed in the arguments. The dialog
 * shows the payer's nickname and then either the redeemed amount with a unit label chosen by app
 * language, or the result's own text when the redeem test fails. It also starts a LoadImageTask
 * for the result's user id, which fills the headshot view. The activity captured in onAttach is
 * used by dialog creation, the image task and onResume. Most lifecycle overrides only log, but
 * onResume also locks the activity to portrait.
 */
package com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment;

import app.listener.DialogClickListener;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.imageview.ShapeableImageView;
import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.soltarel.component.TransferRedeemResult;

import java.lang.ref.WeakReference;
import java.util.Locale;

import app.redenvelope.ui.LoadImageTask;
import app.redenvelope.ui.RedeemDialogClickListener;

public class RedEnvelopeRedeemDialogFragment extends DialogFragment {
    /**
     * Argument key under which callers put the TransferRedeemResult as a Parcelable; onCreate
     * reads it back with getParcelable.
     */
    public static final String BUNDLE_KEY_TRANSFER_RESULT = "bundle_key_transfer_result";

    /**
     * Taken from the attaching context in onAttach, so that context must be an Activity;
     * onCreateDialog, the image task and onResume all depend on it being set first.
     */
    public Activity activity;

    /**
     * Assigned during onCreateDialog and also handed to the image task, but only through a weak
     * reference.
     */
    public ShapeableImageView headShotImageView;

    public TransferRedeemResult transferRedeemResult;

    /**
     * Both listeners are built once per fragment instance with a reference to it; the first goes
     * on the envelope layout and the second on the close icon.
     */
    public final RedeemDialogClickListener redEnvelopeClickListener = new RedeemDialogClickListener(this);
    public final DialogClickListener closeClickListener = new DialogClickListener(this, 14);

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.log("RedEnvelopeRedeemDialogFragment", "onActivityResult");

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        LogUtil.log("RedEnvelopeRedeemDialogFragment", "onAttach");

        super.onAttach(context);

        // The cast throws ClassCastException if the fragment is attached to a non-Activity
        // context.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.log("RedEnvelopeRedeemDialogFragment", "onCreate");

        super.onCreate(savedInstanceState);

        Bundle args = getArguments();
        if (args != null) {
            // Stays null when there are no arguments or the key is absent.
            transferRedeemResult = args.getParcelable(BUNDLE_KEY_TRANSFER_RESULT);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(@Nullable Bundle savedInstanceState) {
        LogUtil.log("RedEnvelopeRedeemDialogFragment", "onCreateDialog");

        @SuppressLint("InflateParams") View view = getLayoutInflater().inflate(R.layout.fragment_dialog_red_envelope_redeem, null);

        Dialog dialog = new Dialog(activity, R.style.UserInfoDialog);
        dialog.setContentView(view);
        // Back presses and outside touches are both blocked, so on the normal path neither one
        // dismisses the dialog.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);

        // Any failure while binding views, including a missing result or view, is logged and the
        // dialog is still returned with whatever was bound so far, made cancelable so back closes it.
        try {
            headShotImageView = (ShapeableImageView) view.findViewById(R.id.headShotImageView);

            RelativeLayout layout = (RelativeLayout) view.findViewById(R.id.redEnvelopLayout);
            LinearLayout amountLayout = (LinearLayout) view.findViewById(R.id.amountLayout);

            TextView messageTextView = (TextView) view.findViewById(R.id.messageTextView);
            TextView amountTextView = (TextView) view.findViewById(R.id.amountTextView);

            TextView payerTextView = (TextView) view.findViewById(R.id.payerTextView);
            TextView enUnitTextView = (TextView) view.findViewById(R.id.enUnitTextView);
            TextView zhUnitTextView = (TextView) view.findViewById(R.id.zhUnitTextView);

            ImageView closeImageView = (ImageView) view.findViewById(R.id.closeImageView);

            layout.setOnClickListener(redEnvelopeClickListener);
            closeImageView.setOnClickListener(closeClickListener);

            // The nickname is substituted into the localized format string; Locale.TAIWAN only
            // affects the locale-dependent conversions in that pattern.
            payerTextView.setText(String.format(Locale.TAIWAN, activity.getString(R.string.give_red_envelope), transferRedeemResult.getNickname()));

            // Success depends on both the result code and the display status. On success the
            // amount block stays visible with one unit label; otherwise the whole amount block is
            // hidden and the result's text replaces it.
            if (TransferRedeemResult.isRedeemSuccess(transferRedeemResult.getCode(), transferRedeemResult.getDisplayStatus())) {

                // String.valueOf adds no grouping separators, so an amount of 1200 shows as
                // "1200".
                String amount = String.valueOf(transferRedeemResult.getAmount());

                // Only an exact "en" shows the English unit; any other language value shows the
                // Chinese unit.
                if (AppPreferences2.getLanguage().equals("en")) {
                    enUnitTextView.setVisibility(View.VISIBLE);
                    zhUnitTextView.setVisibility(View.GONE);
                }
                else {
                    enUnitTextView.setVisibility(View.GONE);
                    zhUnitTextView.setVisibility(View.VISIBLE);
                }

                amountTextView.setText(amount);
            }
            else {
                amountLayout.setVisibility(View.GONE);
                messageTextView.setText(transferRedeemResult.getText());
                messageTextView.setVisibility(View.VISIBLE);
            }

            // The task holds the activity and image view only through weak references, so it does
            // not keep them alive. It is started with the result's user id.
            LoadImageTask loadImageTask = new LoadImageTask();
            loadImageTask.contextRef = new WeakReference<>(activity);
            loadImageTask.imageViewRef = new WeakReference<>(headShotImageView);
            loadImageTask.execute(transferRedeemResult.getUserId());
        }
        catch (Exception e) {
            LogUtil.log("RedEnvelopeRedeemDialogFragment", "onCreateDialog failed: " + e);
            dialog.setCancelable(true);
        }

        return dialog;
    }

    @Override
    public void onDestroy() {
        LogUtil.log("RedEnvelopeRedeemDialogFragment", "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.log("RedEnvelopeRedeemDialogFragment", "onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.log("RedEnvelopeRedeemDialogFragment", "onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        LogUtil.log("RedEnvelopeRedeemDialogFragment", "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.log("RedEnvelopeRedeemDialogFragment", "onResume");
        super.onResume();

        // The host activity is set to portrait on every resume of this dialog.
        this.activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void onStart() {
        LogUtil.log("RedEnvelopeRedeemDialogFragment", "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.log("RedEnvelopeRedeemDialogFragment", "onStop");
        super.onStop();
    }

    @Override
    public int show(@NonNull FragmentTransaction transaction, @Nullable String tag) {
        LogUtil.log("RedEnvelopeRedeemDialogFragment", "show");

        // Only logs before delegating; the return value is the one from DialogFragment.show.
        return super.show(transaction, tag);
    }
}
