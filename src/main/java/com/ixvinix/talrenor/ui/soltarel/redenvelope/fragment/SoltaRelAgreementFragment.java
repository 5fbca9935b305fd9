/*
 * Reads the bank, account type and binding type from its arguments. It shows two server pages, the
 * agreement and the privacy notice, in WebViews with the app language as a query parameter. Taps
 * go to SoltaRelAgreementClickListener with codes 0 to 3, and both checkboxes share one change
 * listener code. The binding request runs on a worker HandlerThread. Its answer reaches the main
 * thread through uiHandler as message 1 with the parsed parameters or message 2 with the server's
 * message text. onDestroy clears both queues and ends the worker.
 */
package com.ixvinix.talrenor.ui.soltarel.redenvelope.fragment;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.MemoryDumpFragment;
import com.ixvinix.talrenor.ui.chatroom.component.WeakRefMessageHandler;
import com.ixvinix.talrenor.ui.gift.fragment.FragmentWebViewClient;
import com.ixvinix.talrenor.ui.soltarel.component.Bank;
import com.ixvinix.talrenor.ui.soltarel.component.VerifyParameters;
import com.ixvinix.talrenor.utils.parser.ResponseParser;

import app.chatroom.history.PaymentManager;
import app.redenvelope.ui.SoltaRelAgreementClickListener;
import app.redenvelope.ui.SoltaRelAgreementTouchListener;
import app.ui.callbacks.CheckChangeDispatcher;

import java.lang.ref.WeakReference;

/**
 * The pay service's terms and privacy notice for the chosen bank. Next goes on to the account
 * number (an R account) or, for a temporary (PR) account, asks the server for the binding page
 * (worker message 101) and opens it (uiHandler, WeakRefMessageHandler type 20).
 */
public class SoltaRelAgreementFragment extends MemoryDumpFragment {

    private static final String LOG_TAG = "SoltaRelAgreementFragment";

    public Activity activity;
    /**
     * Kept from onAttach for the worker's binding call and message parsing, which run off the main
     * thread.
     */
    public Context hostContext;
    public Bank bank;
    public String accountType;
    public String bindingType;

    public ScrollView scrollView;
    public TextView agreementTitle;
    public WebView agreementWebView;
    public TextView privacyTitle;
    public WebView privacyWebView;
    public CheckBox agreeCheckBox;
    public CheckBox agree2CheckBox;
    public Button nextButton;
    public ProgressDialog progressDialog;

    public HandlerThread handlerThread;
    public Handler handler;
    public WeakRefMessageHandler uiHandler;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        activity = (Activity) context;
        hostContext = context;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        LogUtil.log(LOG_TAG, "onCreate");
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            // Null without arguments. handleWork then sends a null bank code.
            bank = arguments.getParcelable("bundle_key_bank");
            accountType = arguments.getString("bundle_key_account_type");
            // There is no default here, unlike on the bank list, so a missing key leaves
            // bindingType null.
            bindingType = arguments.getString("bundle_key_binding_type");
        }
        uiHandler = new WeakRefMessageHandler(20);
        // The target is set before any worker reply can be posted to the handler.
        uiHandler.target = new WeakReference<>(this);
        handlerThread = new HandlerThread(LOG_TAG);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper(), this::handleWork);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_mplus_pay_agreement, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        scrollView = view.findViewById(R.id.scrollView);
        agreementTitle = view.findViewById(R.id.agreementTitle);
        agreementWebView = view.findViewById(R.id.agreementWebView);
        privacyTitle = view.findViewById(R.id.privacyTitle);
        privacyWebView = view.findViewById(R.id.privacyWebView);
        agreeCheckBox = view.findViewById(R.id.agreeCheckBox);
        agree2CheckBox = view.findViewById(R.id.agree2CheckBox);
        nextButton = view.findViewById(R.id.nextButton);

        view.findViewById(R.id.backButton).setOnClickListener(new SoltaRelAgreementClickListener(this, 0));
        agreementTitle.setOnClickListener(new SoltaRelAgreementClickListener(this, 1));
        privacyTitle.setOnClickListener(new SoltaRelAgreementClickListener(this, 2));
        nextButton.setOnClickListener(new SoltaRelAgreementClickListener(this, 3));
        nextButton.setEnabled(false);
        // Both boxes use the same listener code, so a change to either runs the same handling on
        // this fragment.
        agreeCheckBox.setOnCheckedChangeListener(new CheckChangeDispatcher(this, 3));
        agree2CheckBox.setOnCheckedChangeListener(new CheckChangeDispatcher(this, 3));
        // The second box (the temporary account's own terms) is asked only for a PR account.
        agree2CheckBox.setVisibility("PR".equals(accountType) ? View.VISIBLE : View.GONE);

        // Both WebViews share one client code, so events of either page are handled alike.
        agreementWebView.setWebViewClient(new FragmentWebViewClient(this, 3));
        privacyWebView.setWebViewClient(new FragmentWebViewClient(this, 3));
        agreementWebView.setOnTouchListener(new SoltaRelAgreementTouchListener(this, 0));
        privacyWebView.setOnTouchListener(new SoltaRelAgreementTouchListener(this, 1));
        // Built once for both pages. For example, language en gives ?lang=en after the page name.
        String language = "?lang=" + AppPreferences2.getLanguage();
        // The page name is appended straight to getApiUrl, with no separator added here.
        agreementWebView.loadUrl(ServerUrls.getApiUrl() + "PayAgreement" + language);
        privacyWebView.loadUrl(ServerUrls.getApiUrl() + "PayPrivacy" + language);
    }

    /** Message 101: the binding page of the chosen bank's temporary account. */
    private boolean handleWork(Message message) {
        if (message.what == 101) {
            // A missing bank sends a null code instead of failing here.
            String bankCode = bank != null ? bank.getCode() : null;
            // Sends the types from the arguments. For example, the account change flow reaches
            // this call with ACTION_ACCOUNT_CHANGE and ACCOUNT_TYPE_R.
            String response = PaymentManager.getInstance().payCreateBinding(hostContext, bindingType, accountType, bankCode, null);
            VerifyParameters parameters = ResponseParser.parseVerifyParameters(response);
            if (parameters != null) {
                // arg1 carries SoltaRelWebViewFragment.TYPE_BINDING and obj holds the parsed
                // parameters for the main thread.
                Message.obtain(uiHandler, 1, SoltaRelWebViewFragment.TYPE_BINDING, 0, parameters).sendToTarget();
            } else {
                // When no parameters can be parsed, message 2 carries the server's message text
                // instead, which may be null.
                Message.obtain(uiHandler, 2, ResponseParser.parseMessageText(hostContext, response)).sendToTarget();
            }
        }
        // Returns true for every message. Messages other than 101 do nothing.
        return true;
    }

    public final void setProgressVisible(int visibility) {
        if (visibility == View.VISIBLE) {
            // Created on its first show with the activity and reused. It can't be cancelled, so it
            // stays until it is dismissed.
            if (progressDialog == null) {
                progressDialog = new ProgressDialog(activity);
                progressDialog.setCancelable(false);
                progressDialog.setMessage(activity.getString(R.string.loading));
            }
            progressDialog.show();
        } else if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Dismisses the dialog before the view goes, so it doesn't outlive the window.
        setProgressVisible(View.GONE);
    }

    @Override
    public void onDestroy() {
        LogUtil.log(LOG_TAG, "onDestroy");
        super.onDestroy();
        // Both queues are cleared before the worker's looper quits, so messages still waiting are
        // dropped.
        if (uiHandler != null) uiHandler.removeCallbacksAndMessages(null);
        if (handler != null) handler.removeCallbacksAndMessages(null);
        if (handlerThread != null) handlerThread.quit();
    }
}
