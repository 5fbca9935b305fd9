/*
 * Shows a dialog of details about the current conference, taken from a ConferenceInfo placed in
 * the fragment arguments. onCreate pulls the info and a module string out of the arguments.
 * onCreateDialog inflates the layout, fills the room, local user and quality fields, and shows or
 * hides the local file and remote rows according to module. Back press and outside touch cannot
 * cancel the dialog, and the close button is given a DialogClickListener. The other lifecycle
 * overrides only log and defer to the superclass.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment;

import app.listener.DialogClickListener;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.webrtc.component.vo.ConferenceInfo;

import app.webrtc.listener.DismissCallback;

public class ConferenceInfoDialogFragment extends DialogFragment {

    /**
     * Callers must put arguments under these keys: a Parcelable ConferenceInfo under the info key
     * and the module string under the mode key.
     */
    public static final String BUNDLE_KEY_INFO = "bundle_key_info";
    public static final String BUNDLE_KEY_MODE = "bundle_key_module";
    /**
     * "P2P" shows the local file and all remote rows, and "Self" shows only the local file. Any
     * other value, null included, hides both the file and the remote rows.
     */
    public String module;
    public ConferenceInfo conferenceInfo;
    public DismissCallback dismissListener = null;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.debug("ConferenceInfoDialogFragment","onActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogUtil.debug("ConferenceInfoDialogFragment","onCreate");
        super.onCreate(savedInstanceState);

        // getArguments must return a bundle here. Without BUNDLE_KEY_INFO, both conferenceInfo and
        // module stay null, because module is read only when the info key is present.
        Bundle bundle = getArguments();
        if (bundle.containsKey(BUNDLE_KEY_INFO)) {
            conferenceInfo = bundle.getParcelable(BUNDLE_KEY_INFO);
            module = bundle.getString(BUNDLE_KEY_MODE);
        }
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LogUtil.debug("ConferenceInfoDialogFragment","onCreateDialog");
        // Inflated with no parent because the view becomes the content of a dialog built here
        // rather than of a container.
        final View view = getLayoutInflater().inflate(R.layout.fragment_dialog_conference_info, null);
        Dialog dialog = new Dialog(requireContext(), R.style.ConferenceInfoDialog);
        dialog.setContentView(view);
        // Both flags are set because DialogFragment reapplies its own cancelable setting to its
        // dialog, so setting only the dialog's flag would not hold.
        dialog.setCancelable(false);
        setCancelable(false);

        ImageButton closeButton;
        TextView roomIdTextView;
        TextView localUserIdTextView;
        TextView localStartTimeTextView;
        TextView localFileNameTitle;
        TextView localFileNameTextView;
        TextView remoteUserIdTitle;
        TextView remoteUserIdTextView;
        TextView remoteStartTimeTitle;
        TextView remoteStartTimeTextView;
        TextView remoteFileNameTitle;
        TextView remoteFileNameTextView;
        TextView qualityTextView;

        // Any exception in this block, for example from a null conferenceInfo or a view id missing
        // from the layout, stops the remaining setup. The views not yet reached keep their layout
        // defaults, and the dialog is still returned.
        try {
            closeButton = view.findViewById(R.id.closeButton);
            roomIdTextView = view.findViewById(R.id.roomIdTextView);
            localUserIdTextView = view.findViewById(R.id.localUserIdTextView);
            localStartTimeTextView = view.findViewById(R.id.localStartTimeTextView);
            localFileNameTitle = view.findViewById(R.id.localFileNameTitle);
            localFileNameTextView = view.findViewById(R.id.localFileNameTextView);
            remoteUserIdTitle = view.findViewById(R.id.remoteUserIdTitle);
            remoteUserIdTextView = view.findViewById(R.id.remoteUserIdTextView);
            remoteStartTimeTitle = view.findViewById(R.id.remoteStartTimeTitle);
            remoteStartTimeTextView = view.findViewById(R.id.remoteStartTimeTextView);
            remoteFileNameTitle = view.findViewById(R.id.remoteFileNameTitle);
            remoteFileNameTextView = view.findViewById(R.id.remoteFileNameTextView);
            qualityTextView = view.findViewById(R.id.qualityTextView);

            closeButton.setOnClickListener(new DialogClickListener(this, 3));
            roomIdTextView.setText(conferenceInfo.getRoomId());
            localUserIdTextView.setText(conferenceInfo.getLocalUserId());
            localStartTimeTextView.setText(conferenceInfo.getLocalStartTime());

            // Putting the constant first keeps a null module from throwing and sends it to the
            // final branch.
            if ("P2P".equals(module)) {
                localFileNameTextView.setText(conferenceInfo.getLocalRecordFile());
                remoteUserIdTextView.setText(conferenceInfo.getRemoteUserId());
                remoteStartTimeTextView.setText(conferenceInfo.getRemoteStartTime());
                remoteFileNameTextView.setText(conferenceInfo.getRemoteRecordFile());
            } else if ("Self".equals(module)) {
                localFileNameTextView.setText(conferenceInfo.getLocalRecordFile());
                remoteUserIdTitle.setVisibility(View.GONE);
                remoteUserIdTextView.setVisibility(View.GONE);
                remoteStartTimeTitle.setVisibility(View.GONE);
                remoteStartTimeTextView.setVisibility(View.GONE);
                remoteFileNameTitle.setVisibility(View.GONE);
                remoteFileNameTextView.setVisibility(View.GONE);
            } else {
                localFileNameTitle.setVisibility(View.GONE);
                localFileNameTextView.setVisibility(View.GONE);
                remoteUserIdTitle.setVisibility(View.GONE);
                remoteUserIdTextView.setVisibility(View.GONE);
                remoteStartTimeTitle.setVisibility(View.GONE);
                remoteStartTimeTextView.setVisibility(View.GONE);
                remoteFileNameTitle.setVisibility(View.GONE);
                remoteFileNameTextView.setVisibility(View.GONE);
            }

            // Builds one summary line. For example, width 1280, height 720, audio bitrate 32,
            // video bitrate 500, jitter 4 and loss 0 give "WH=1280x720, ABR=32, VBR=500, JIT=4,
            // PACKETLOSS=0".
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("WH=").append(conferenceInfo.getScreenWidth()).append("x").append(conferenceInfo.getScreenHeight()).append(", ");
            stringBuilder.append("ABR=").append(conferenceInfo.getAudioBitrate()).append(", ");
            stringBuilder.append("VBR=").append(conferenceInfo.getVideoBitrate()).append(", ");
            stringBuilder.append("JIT=").append(conferenceInfo.getJitter()).append(", ");
            stringBuilder.append("PACKETLOSS=").append(conferenceInfo.getPacketLoss());
            qualityTextView.setText(stringBuilder.toString());

        } catch (Exception e) {
        }

        return dialog;
    }

    public void setDismissListener(DismissCallback callback) {
        dismissListener = callback;
    }

    @Override
    public void onDestroy() {
        LogUtil.debug("ConferenceInfoDialogFragment","onDestroy");
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.debug("ConferenceInfoDialogFragment","onDestroyView");
        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        LogUtil.debug("ConferenceInfoDialogFragment","onDetach");
        super.onDetach();
    }

    @Override
    public void onPause() {
        LogUtil.debug("ConferenceInfoDialogFragment","onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.debug("ConferenceInfoDialogFragment","onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.debug("ConferenceInfoDialogFragment","onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        LogUtil.debug("ConferenceInfoDialogFragment","onStop");
        super.onStop();
    }

    @Override
    public int show(FragmentTransaction transaction, String tag) {
        LogUtil.debug("ConferenceInfoDialogFragment","show");
        return super.show(transaction, tag);
    }
}
