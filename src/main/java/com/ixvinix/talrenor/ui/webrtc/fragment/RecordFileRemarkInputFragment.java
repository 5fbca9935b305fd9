/*
 * Collects text in idEditText and submits it through RemarkSubmitClickListener, with a back button
 * handled by DialogClickListener. Arguments carrying the enterprise user id, mode and member list
 * are read in onCreate, which also creates a RemarkHandler that reaches this fragment through a
 * WeakReference. showProgress toggles a loading dialog created on first use. conferenceCallback is
 * registered with ConferenceOperationHelper on each start and removed when the view is destroyed,
 * and onDestroy clears queued handler messages and interrupts workerThread if it is set.
 */
package com.ixvinix.talrenor.ui.webrtc.fragment;

import app.listener.DialogClickListener;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import app.voip.VoipTaskThread;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.webrtc.component.ConferenceOperationHelper;

import util.ListUtils;

import app.webrtc.listener.RemarkSubmitClickListener;
import app.webrtc.listener.RemarkHandler;

import java.lang.ref.WeakReference;

import app.imageloader.BitmapCache;

public class RecordFileRemarkInputFragment extends Fragment {

    private static final String LOG_TAG = "RecordFileRemarkInputFragment";

    public static final String BUNDLE_KEY_ENTERPRISE_USERID = "bundle_key_enterprise_userId";
    public static final String BUNDLE_KEY_MODE = "bundle_key_mode";
    public static final String BUNDLE_KEY_MEMBER_LIST = "bundle_key_member_list";

    public Activity activity;

    public String enterpriseUserId;
    public String mode;
    /**
     * Held as the single String passed in the arguments, not as a collection.
     */
    public String memberList;

    public EditText idEditText;
    public Button backButton;
    public Button confirmButton;

    /**
     * Not assigned by this class's own methods; onDestroy interrupts it only when it has been set.
     */
    public VoipTaskThread workerThread;
    public RemarkHandler uiHandler;

    public ProgressDialog progressDialog;

    public final DialogClickListener backClickListener = new DialogClickListener(this, 5);
    public final RemarkSubmitClickListener confirmClickListener = new RemarkSubmitClickListener(this);
    /**
     * This is the object registered with and unregistered from ConferenceOperationHelper.
     */
    public final BitmapCache conferenceCallback = new BitmapCache(this);

    @Override
    public void onAttach(Context context) {
        LogUtil.log(RecordFileRemarkInputFragment.LOG_TAG, "onAttach");
        super.onAttach(context);
        // Needed by showProgress for strings and as the dialog's owner; attaching with a
        // non-Activity context throws here.
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.log(RecordFileRemarkInputFragment.LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);

        Bundle bundle = this.getArguments();
        // All three values and the handler are set only when the enterprise user id key is
        // present; otherwise uiHandler stays null, which is why onDestroy checks it.
        if (bundle != null && bundle.containsKey(RecordFileRemarkInputFragment.BUNDLE_KEY_ENTERPRISE_USERID)) {
            this.enterpriseUserId = bundle.getString(RecordFileRemarkInputFragment.BUNDLE_KEY_ENTERPRISE_USERID);
            this.mode = bundle.getString(RecordFileRemarkInputFragment.BUNDLE_KEY_MODE);
            this.memberList = bundle.getString(RecordFileRemarkInputFragment.BUNDLE_KEY_MEMBER_LIST);

            RemarkHandler handler = new RemarkHandler();
            // The reference is weak, so the handler must expect get() to return null once the
            // fragment is collected.
            handler.fragmentRef = new WeakReference<>(this);
            this.uiHandler = handler;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LogUtil.log(RecordFileRemarkInputFragment.LOG_TAG, "onCreateView");

        View itemView = inflater.inflate(R.layout.fragment_record_file_remark_input, null);
        if (itemView == null) {
            return null;
        }
        return itemView;
    }

    @Override
    public void onDestroy() {
        LogUtil.log(RecordFileRemarkInputFragment.LOG_TAG, "onDestroy");
        // Pending messages are removed first so none is handled after destruction; interrupt only
        // signals workerThread, which has to check its interrupt status to stop.
        if (this.uiHandler != null) {
            this.uiHandler.removeCallbacksAndMessages(null);
        }
        if (this.workerThread != null) {
            this.workerThread.interrupt();
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        LogUtil.log(RecordFileRemarkInputFragment.LOG_TAG, "onDestroyView");
        super.onDestroyView();
        // Pairs with the registration in onStart.
        ConferenceOperationHelper.getInstance().unregisterConferenceApiCallback(this.conferenceCallback);
    }

    @Override
    public void onDetach() {
        LogUtil.log(RecordFileRemarkInputFragment.LOG_TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        LogUtil.log(RecordFileRemarkInputFragment.LOG_TAG, "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        LogUtil.log(RecordFileRemarkInputFragment.LOG_TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        LogUtil.log(RecordFileRemarkInputFragment.LOG_TAG, "onResume");
        super.onResume();
    }

    @Override
    public void onStart() {
        LogUtil.log(RecordFileRemarkInputFragment.LOG_TAG, "onStart");
        super.onStart();
        // Registered at each start and unregistered with the view, so a result that comes while the
        // app is in the background still reaches the screen.
        ConferenceOperationHelper.getInstance().registerConferenceApiCallback(this.conferenceCallback);
    }

    @Override
    public void onStop() {
        LogUtil.log(RecordFileRemarkInputFragment.LOG_TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(@NonNull View itemView, @Nullable Bundle savedInstanceState) {
        LogUtil.log(RecordFileRemarkInputFragment.LOG_TAG, "onViewCreated");
        super.onViewCreated(itemView, savedInstanceState);
        this.backButton = (Button) itemView.findViewById(R.id.btn_back);
        this.confirmButton = (Button) itemView.findViewById(R.id.confirmButton);
        this.idEditText = (EditText) itemView.findViewById(R.id.idEditText);

        // Listeners are final fields, so the same objects are reused if the view is recreated.
        this.confirmButton.setOnClickListener(this.confirmClickListener);
        this.backButton.setOnClickListener(this.backClickListener);

        ListUtils.adjustLayout((ViewGroup) itemView, false);
    }

    /**
     * true creates the dialog on first use and then shows it; false dismisses it but keeps the
     * instance for the next call. Example: two showProgress(true) calls reuse one dialog, and
     * showProgress(false) before any true call does nothing.
     */
    public final void showProgress(boolean show) {
        // Any exception while showing or dismissing is swallowed, so callers never see it and the
        // dialog may stay in its previous state.
        try {
            if (show) {
                if (this.progressDialog == null) {
                    String message = this.activity.getString(R.string.loading);
                    // ProgressDialog.show already displays an indeterminate dialog; setting it
                    // cancelable lets the user close it with back.
                    this.progressDialog = ProgressDialog.show(this.activity, null, message, true);
                    this.progressDialog.setCancelable(true);
                }
                this.progressDialog.show();
            } else {
                if (this.progressDialog != null) {
                    this.progressDialog.dismiss();
                }
            }
        } catch (Exception e) {
        }
    }
}
