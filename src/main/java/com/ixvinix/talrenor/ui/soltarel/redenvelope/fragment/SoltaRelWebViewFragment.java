/*
 * Takes the server's VerifyParameters, a page type and a chat room id from its arguments;
 * openPayPage is one way to set them. On view creation it shows a progress dialog and queues
 * message 101 on a worker HandlerThread. The worker checks the parameters and replies to
 * SoltaRelWebViewHandler on the main thread. The WebView runs JavaScript with a
 * JavaScriptInterface named SoltaRel, and its page events go to FragmentWebViewClient with code 4.
 * A binding success is published as a fragment result on the parent manager before the page pops
 * itself.
 */
package com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.talrenor.R;
import com.talrenor.databinding.FragmentSoltaRelWebviewBinding;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.gift.fragment.FragmentWebViewClient;
import com.ixvinix.talrenor.ui.soltarel.component.VerifyParameters;

import app.redenvelope.ui.SoltaRelWebViewClickListener;
import app.redenvelope.ui.SoltaRelWebViewDialogListener;
import app.redenvelope.ui.SoltaRelWebViewHandler;
import app.util.CommonUtils2;
import app.webrtc.listener.DialogClickListener;

/**
 * The pay web page: binding an account, changing or recovering the wallet password, and paying a
 * red envelope or a transfer that the server created. The page's address and its Authorization and
 * data come from the server (VerifyParameters); the page reports back through JavaScriptInterface.
 * Types 3 and 4 (red envelope, transfer) return to the chat room when left.
 */
public class SoltaRelWebViewFragment extends MemoryDumpFragment {

    private static final String LOG_TAG = "SoltaRelWebViewFragment";
    /**
     * Despite its name, this key holds the VerifyParameters Parcelable, not a url string.
     */
    public static final String BUNDLE_KEY_URL = "bundle_key_url";
    public static final String BUNDLE_KEY_TYPE = "bundle_key_type";
    public static final String BUNDLE_KEY_CHAT_ROOM_ID = "bundle_key_chat_room_id";

    /**
     * Page types passed under BUNDLE_KEY_TYPE.
     */
    public static final int TYPE_BINDING = 0;
    public static final int TYPE_CHANGE_PASSWORD = 1;
    public static final int TYPE_FORGET_PASSWORD = 2;
    public static final int TYPE_RED_ENVELOPE = 3;
    public static final int TYPE_TRANSFER = 4;

    public FragmentSoltaRelWebviewBinding binding;
    public VerifyParameters parameters;
    public int fragmentType;
    public String chatRoomId;
    public ProgressDialog progressDialog;
    public HandlerThread handlerThread;
    /** The worker: message 101 prepares the page's address (uiHandler 1, after 2 when the bank check is asked). */
    public Handler handler;
    /**
     * A main-thread handler built around this fragment. handleWork sends it messages 1, 2 and 3.
     */
    public SoltaRelWebViewHandler uiHandler;

    /** Back, and the close button once the page loads: ask before leaving. */
    public final SoltaRelWebViewClickListener closeListener = new SoltaRelWebViewClickListener(this, 0);
    /** The close button before the page loads: load it again. */
    public final SoltaRelWebViewClickListener reloadListener = new SoltaRelWebViewClickListener(this, 1);

    /** Opens the pay page of a created red envelope or transfer over the send screen. */
    public static void openPayPage(FragmentManager manager, VerifyParameters parameters, int type, String chatRoomId) {
        // The parameters travel whole as a Parcelable, so the page address is built later, on the
        // worker.
        Bundle bundle = new Bundle();
        bundle.putParcelable(BUNDLE_KEY_URL, parameters);
        bundle.putInt(BUNDLE_KEY_TYPE, type);
        bundle.putString(BUNDLE_KEY_CHAT_ROOM_ID, chatRoomId);
        CommonUtils2.replaceFragmentByClass(manager, SoltaRelWebViewFragment.class, R.id.fragmentArea, bundle);
    }

    /** The page's address with its Authorization and data as query parameters. */
    public static String buildPageUrl(VerifyParameters parameters) {
        // Uri.Builder encodes each value. For example, Authorization abc and data x=1 add
        // Authorization=abc&data=x%3D1 after any query the url already has.
        return Uri.parse(parameters.getUrl()).buildUpon()
                .appendQueryParameter("Authorization", parameters.getAuthorization())
                .appendQueryParameter("data", parameters.getData())
                .build().toString();
    }

    /** A tel: link of the page: asks, then calls the number (DialogClickListener). */
    public static void showTelDialog(SoltaRelWebViewFragment fragment, String url) {
        // Everything after the tel: prefix is the number. For example, tel:123 gives 123, which is
        // shown and passed to the listener.
        String phone = url.substring("tel:".length());
        new AlertDialog.Builder(fragment.requireContext())
                .setTitle(R.string.MessagePlusMessage)
                .setMessage(phone)
                .setPositiveButton(R.string.confirm, new DialogClickListener(fragment, phone, 2))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.log(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            parameters = arguments.getParcelable(BUNDLE_KEY_URL);
            // getInt gives 0, TYPE_BINDING, when the key is absent.
            fragmentType = arguments.getInt(BUNDLE_KEY_TYPE);
            chatRoomId = arguments.getString(BUNDLE_KEY_CHAT_ROOM_ID);
        }
        uiHandler = new SoltaRelWebViewHandler(this);
        handlerThread = new HandlerThread(LOG_TAG);
        handlerThread.start();
        // The worker lives from onCreate to onDestroy, across view recreations.
        handler = new Handler(handlerThread.getLooper(), this::handleWork);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        binding = FragmentSoltaRelWebviewBinding.inflate(inflater, container, false);
        return binding.getRoot();
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        binding.backButton.setOnClickListener(closeListener);
        binding.closeButton.setOnClickListener(reloadListener);
        // JavaScript is turned on for the page, which reaches the app through the interface
        // registered on the next lines.
        binding.webView.getSettings().setJavaScriptEnabled(true);
        binding.webView.setWebViewClient(new FragmentWebViewClient(this, 4));
        binding.webView.addJavascriptInterface(new JavaScriptInterface(this), "SoltaRel");
        // The dialog is shown before the worker starts, so it covers the wait for the page
        // address.
        setProgressDialogVisible(View.VISIBLE);
        handler.sendEmptyMessage(101);
    }

    private boolean handleWork(Message message) {
        if (message.what == 101) {
            // With no parameters or an empty url, message 3 goes to the UI and no address is
            // built.
            if (parameters == null || TextUtils.isEmpty(parameters.getUrl())) {
                uiHandler.sendEmptyMessage(3);
                return true;
            }
            // Message 2 is sent before message 1 on the same queue, so the UI handler sees it
            // first.
            if (parameters.isCheckPayTwnch()) {
                uiHandler.sendEmptyMessage(2);
            }
            // Message 1's obj is the full address from buildPageUrl.
            Message.obtain(uiHandler, 1, buildPageUrl(parameters)).sendToTarget();
        }
        return true;
    }

    /**
     * Returns the hosting activity, which is null once the fragment is detached. The override
     * narrows the return type to Activity.
     */
    @Override
    public Activity getContext() {
        return getActivity();
    }

    /**
     * Null when the arguments carried no room id.
     */
    public String getChatRoomId() {
        return chatRoomId;
    }

    public final void setProgressDialogVisible(int visibility) {
        // Any exception from showing or dismissing is caught and ignored, such as requireContext
        // throwing after detachment. A late call then does nothing.
        try {
            if (visibility == View.VISIBLE) {
                // Created once and reused. Unlike the other screens' dialogs, it stays cancelable.
                if (progressDialog == null) {
                    progressDialog = new ProgressDialog(requireContext());
                    progressDialog.setMessage(getString(R.string.loading));
                }
                progressDialog.show();
            } else if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    public final void showLeaveConfirmDialog() {
        // Confirm goes to SoltaRelWebViewDialogListener with code 0. Cancel only closes the alert,
        // and the page stays.
        new AlertDialog.Builder(requireContext())
                .setTitle(R.string.MessagePlusMessage)
                .setMessage(R.string.leave_pay_page_message)
                .setPositiveButton(R.string.confirm, new SoltaRelWebViewDialogListener(this, 0))
                .setNegativeButton(R.string.cancel, null)
                .show();
    }

    /**
     * The page bound the account: the screens behind hear it ("RESULT_BINDING_SUCCESS"), and the
     * page closes.
     */
    public final void onBindingAccountSuccess() {
        Bundle result = new Bundle();
        result.putBoolean("RESULT_BINDING_SUCCESS", true);
        // The request key and the bundle key share one name. A listener for that key on the parent
        // manager gets the result, or the result is kept until one registers.
        getParentFragmentManager().setFragmentResult("RESULT_BINDING_SUCCESS", result);
        // The result is set before popping, so it is stored before this page leaves.
        close();
    }

    public final void close() {
        // getParentFragmentManager throws once the fragment is detached, so a close after that
        // does nothing.
        if (isAdded()) CommonUtils2.popBackStack(getParentFragmentManager());
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog with the view, so it doesn't outlive the window.
        setProgressDialogVisible(View.GONE);
        binding = null;
    }

    @Override
    public void onDestroy() {
        LogUtil.log(LOG_TAG, "onDestroy");
        super.onDestroy();
        // Pending messages in both queues are cleared before the worker's looper quits.
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (handlerThread != null) handlerThread.quit();
    }
}
