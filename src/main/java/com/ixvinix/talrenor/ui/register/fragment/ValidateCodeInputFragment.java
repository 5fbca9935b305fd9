/*
 * Verifies a phone number during registration: it shows the number, takes a numeric code of at
 * least four characters (typed, or filled in by the SMS retriever), and sends it as a
 * "checkRegistration" request through ApiAsyncTask and RegisterApiProcessor. Every request names
 * this fragment as its ApiCallback, so results come back to onSuccess or onError, which branch on
 * the request name in element 0 of the parameter list. A successful check moves to an account
 * registration page, or for an old user with an SSO value chains an "authentication" request and
 * then opens chat-history restore. The resend button stays disabled for 30 seconds: a Timer thread
 * posts message 0 to a ResendHandler, which re-enables the button on the main thread. onCreate
 * must create that handler before onViewCreated starts the first countdown.
 */
package com.ixvinix.talrenor.ui.register.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.talrenor.R;
import app.account.AccountManager2;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.api.ApiAsyncTask;
import com.ixvinix.talrenor.api.ApiCallback;
import com.ixvinix.talrenor.api.RegisterApiProcessor;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.helper.SmsMessageHelper;
import app.country.CountryCache;
import com.ixvinix.talrenor.manager.sso.CODManager;
import com.ixvinix.talrenor.ui.RegisterActivity;
import com.ixvinix.talrenor.ui.more.fragment.RestoreChatHistoryFragment;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;
import com.ixvinix.talrenor.util.device.DeviceManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

public class ValidateCodeInputFragment extends Fragment implements ApiCallback {

    private static final String TAG = "ValidateCodeInputFragment";

    /**
     * Argument key for a message to show on arrival; onCreate shows any non-empty string stored
     * here in a non-cancelable dialog.
     */
    public static final String BUNDLE_KEY_VALIDATE_RESULT = "bundle_key_validate_result";

    /**
     * Host activity cast in onAttach; used for dialogs, navigation and API tasks, so callbacks
     * that run after detach check isAdded first.
     */
    private Activity activity;

    private TextView phoneText;
    private EditText codeInput;
    private Button confirmButton;
    private Button resendButton;
    private Button changeNumberButton;

    /**
     * Created in onCreate and emptied in onDestroy; it receives message 0 from the resend timer's
     * thread.
     */
    private ResendHandler handler;
    /**
     * Replaced on every countdown and cancelled in onDestroyView so a pending task cannot post
     * once the view is gone.
     */
    private Timer resendTimer;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every result is also handed to the shared SmsMessageHelper; this fragment does no
        // request-code filtering of its own.
        SmsMessageHelper.instance.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.log(TAG, "onAttach");
        super.onAttach(context);
        // Assumes the host is an Activity; any other Context would throw ClassCastException here.
        activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLogger.log(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        // Must exist before onViewCreated, because startResendCountdown calls
        // handler.removeMessages on it.
        this.handler = new ResendHandler(this);
        String countryCode = AppPreferences2.getCountryCode();
        // Copies the saved country code into the CountryCache singleton each time the fragment is
        // created.
        CountryCache.getInstance().setCountryCode(countryCode);

        Bundle bundleArgs = getArguments();
        if (bundleArgs != null) {
            String showMsg = bundleArgs.getString(BUNDLE_KEY_VALIDATE_RESULT);
            if (!TextUtils.isEmpty(showMsg)) {
                // Uses the activity captured in onAttach, which always runs before onCreate.
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);;
                builder.setCancelable(false);
                builder.setTitle(R.string.MessagePlusMessage);
                builder.setMessage(showMsg);
                builder.setPositiveButton(R.string.confirm , null);
                builder.create();
                builder.show();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLogger.log(TAG, "onCreateView");
        // Inflated with a null parent, so layout_ attributes on the layout's root are not applied.
        View view = inflater.inflate(R.layout.fragment_validate_code_input, null);
        if (view == null)
            return null;
        return view;
    }

    @Override
    public void onDestroy() {
        AppLogger.log(TAG, "onDestroy");
        if (handler != null){
            // Drops any queued message 0 so a late timer tick is not delivered after destruction.
            handler.removeCallbacksAndMessages(null);
        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        AppLogger.log(TAG, "onDestroyView");
        super.onDestroyView();
        // Unregistering stops the SMS listener from writing into the code field of a destroyed
        // view.
        SmsMessageHelper.instance.unregister(this);

        if (resendTimer != null) {
            resendTimer.cancel();
        }
    }

    @Override
    public void onDetach() {
        AppLogger.log(TAG, "onDetach");
        super.onDetach();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        AppLogger.log(TAG, "onHiddenChanged " + hidden);
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onPause() {
        AppLogger.log(TAG, "onPause");
        super.onPause();
    }

    @Override
    public void onResume() {
        AppLogger.log(TAG, "onResume");
        super.onResume();
        RegisterActivity.setPageMode(activity, 4);
    }

    @Override
    public void onStart() {
        AppLogger.log(TAG, "onStart");
        super.onStart();
    }

    @Override
    public void onStop() {
        AppLogger.log(TAG, "onStop");
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        AppLogger.log(TAG, "onViewCreated");
        super.onViewCreated(view, savedInstanceState);
        codeInput = (EditText) view.findViewById(R.id.viewCodeEdit);
        phoneText = (TextView) view.findViewById(R.id.messagePlusMsisdnText);
        confirmButton = (Button) view.findViewById(R.id.confirmButton);
        resendButton = (Button) view.findViewById(R.id.messagePlusResetBtn);
        changeNumberButton = (Button) view.findViewById(R.id.messagePlusChangeBtn);

        confirmButton.setOnClickListener(confirmClickListener);
        resendButton.setOnClickListener(resendClickListener);
        changeNumberButton.setOnClickListener(changeNumberClickListener);

        // The char ' ' is appended to a String, so it joins as a space: country code "82" and
        // number "1012345678" show as "82 1012345678".
        String phoneNumber = AppPreferences2.getCountryCode() + ' ' + AppPreferences2.getPhoneNumber();
        phoneText.setText(phoneNumber);

        // The retriever listener fills the field with the last four characters of the message, for
        // example "Your code is 1234" gives "1234"; on failure nothing happens and the user types
        // the code.
        SmsMessageHelper.instance.register(this, new SmsMessageHelper.SmsRetrieverListener() {
            @Override
            public void onSuccess(String messageBody)
            {
                // The validation code is the last four characters of the message
                int length = messageBody.length();
                String getValidateCode = messageBody.substring(length - 4);
                codeInput.setText(getValidateCode);
            }

            @Override
            public void onFailure()
            {
            }
        });

        // Each new view starts with the resend button locked for 30 seconds.
        startResendCountdown();

        DeviceManager.getInstance().register(activity);
    }

    @Override
    public void onError(int errorCode, Object objParams) {
        if (isAdded() == false)
            return;

        // Element 0 is the request name and element 1 the server message for every error branch
        // below.
        ArrayList<String> params = (ArrayList<String>) objParams;

        String requestName = params.get(0);
        switch (requestName) {
            case "checkRegistration":
                // A rejected code clears the field and re-enables resend at once, without waiting
                // for the timer.
                codeInput.setText(null);
                enableResendButton();
                AlertDialog.Builder rejectedCodeBuilder = new AlertDialog.Builder(activity);;
                rejectedCodeBuilder.setCancelable(false);
                rejectedCodeBuilder.setTitle(R.string.MessagePlusMessage);
                rejectedCodeBuilder.setMessage(params.get(1));
                rejectedCodeBuilder.setPositiveButton(R.string.confirm , null);
                rejectedCodeBuilder.create();
                rejectedCodeBuilder.show();
                break;

            case "msisdnVerfication": {
                String messageBody = params.get(1);
                if (TextUtils.isEmpty(messageBody)) {
                    // An empty server message falls back to the generic server error text.
                    messageBody = activity.getString(R.string.serverError);
                }
                AlertDialog.Builder verificationErrorBuilder = new AlertDialog.Builder(activity);;
                verificationErrorBuilder.setCancelable(false);
                verificationErrorBuilder.setTitle(R.string.MessagePlusMessage);
                verificationErrorBuilder.setMessage(messageBody);
                verificationErrorBuilder.setPositiveButton(R.string.confirm, null);
                verificationErrorBuilder.create();
                verificationErrorBuilder.show();
                break;
            }
            case "authentication": {
                AlertDialog.Builder authErrorBuilder = new AlertDialog.Builder(activity);;
                authErrorBuilder.setCancelable(false);
                authErrorBuilder.setTitle(R.string.MessagePlusMessage);
                authErrorBuilder.setMessage(params.get(1));
                // The dialog cannot be cancelled, so confirming is the only way out: it resets
                // registration and restarts the app.
                authErrorBuilder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        NetworkUtils.resetRegistration(activity);
                        FragmentNavigator.restartApp(activity);
                    }
                });
                authErrorBuilder.create();
                authErrorBuilder.show();
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void onSuccess(Object objParams, byte[] result) {
        // For "checkRegistration", element 2 holds the account id and element 3 either the
        // enterprise flag or the SSO value.
        ArrayList<String> params = (ArrayList<String>) objParams;
        if (isAdded() == false)
            return;

        FragmentNavigator.hideKeyboard(activity, codeInput);

        String requestName = params.get(0);
        switch (requestName) {
            case "checkRegistration":
                String accountId = params.get(2);
                // The sentinel "NO_OLD_USERID" marks a new user; element 3 equal to "Y" then picks
                // the enterprise registration page.
                if ("NO_OLD_USERID".equals(accountId) == true) {
                    //New user
                    AccountManager2.getInstance(activity).setHasOldUserId(false);

                    boolean isEnterprise = "Y".equals(params.get(3));
                    if (isEnterprise) {
                        FragmentNavigator.replaceFragment(getFragmentManager(), EnterpriseAccountRegisterFragment.class, R.id.mainFragmentArea, null);
                    } else {
                        FragmentNavigator.replaceFragment(getFragmentManager(), MplusAccountRegisterFragment.class, R.id.mainFragmentArea, null);
                    }
                } else {
                    //User with an old user id
                    AccountManager2.getInstance(activity).setHasOldUserId(true);
                    AccountManager2.getInstance(activity).setUpgrade(true);
                    // An old user's id is stored, and the account is flagged as an upgrade, before
                    // choosing the next step.
                    AppPreferences2.setOldUserId(accountId);
                    String ssoValue = params.get(3);
                    // With no SSO value the old user goes to the normal account registration page;
                    // otherwise the value is stored in CODManager and an "authentication" request
                    // is sent, whose result returns to the case below.
                    if (TextUtils.isEmpty(ssoValue)) {
                        FragmentNavigator.replaceFragment(getFragmentManager(), MplusAccountRegisterFragment.class, R.id.mainFragmentArea, null);
                    } else {
                        CODManager.getInstance().setSsoValue(ssoValue);
                        new ApiAsyncTask(activity, RegisterApiProcessor.class, activity.getResources().getString(R.string.proccessing), this, true).execute(new String[]{"authentication"});
                    }
                }
                break;

            case "authentication":
                //Go to see chat history and continue
                AppPreferences2.markAuthenticated();
                FragmentNavigator.replaceFragment(getFragmentManager(), RestoreChatHistoryFragment.class, R.id.mainFragmentArea, null);
                break;

            case "msisdnVerfication": {
                // For a successful resend, element 2 is an optional server message, shown only
                // when it is non-empty.
                String body = params.get(2);
                if (!TextUtils.isEmpty(body)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);;
                    builder.setCancelable(false);
                    builder.setTitle(R.string.MessagePlusMessage);
                    builder.setMessage(params.get(2));
                    builder.setPositiveButton(R.string.confirm , null);
                    builder.create();
                    builder.show();
                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    public void doInBackground(Integer bgThreadStatus, Object objValue) {

    }

    /**
     * Static, with a weak reference, so a queued message does not keep the fragment alive. It is
     * built on the main thread in onCreate, so handleMessage runs there and may touch views, which
     * the Timer thread may not.
     */
    private static class ResendHandler extends Handler {
        private WeakReference<ValidateCodeInputFragment> fragmentRef;

        ResendHandler(ValidateCodeInputFragment fragment) {
            fragmentRef = new WeakReference<ValidateCodeInputFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                ValidateCodeInputFragment fragment = fragmentRef.get();
                if (fragment == null) return;
                // Skips the update once the fragment is detached or has no activity, which can
                // happen while the 30-second task is pending.
                if (!fragment.isAdded()) return;
                if (fragment.activity == null) return;
                if (msg.what == 0) {
                    fragment.enableResendButton();
                }
            } catch (Exception e) {
                AppLogger.logError(e);
            }
        }
    }

    // Disables the resend button and re-enables it after 30 seconds
    private void startResendCountdown() {
        disableResendButton();
        // Cancelling the old timer and removing pending message 0 makes each resend restart the
        // 30-second window instead of leaving an earlier tick that would re-enable the button too
        // soon.
        if (resendTimer != null) {
            resendTimer.cancel();
        }
        handler.removeMessages(0);
        resendTimer = new Timer("resendValidateCodeTimer");
        resendTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                handler.sendEmptyMessage(0);
            }
        }, 30000L);
    }

    private void disableResendButton() {
        resendButton.setEnabled(false);
    }

    private void enableResendButton() {
        resendButton.setEnabled(true);
    }

    private View.OnClickListener confirmClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {

            // Checks run in order: network, then length, then digits, and each failure shows one
            // dialog and stops.
            if (NetworkUtils.isNetworkConnected(activity) == false) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);;
                builder.setCancelable(false);
                builder.setTitle(R.string.MessagePlusMessage);
                builder.setMessage(R.string.noNetwork);
                builder.setPositiveButton(R.string.confirm, null);
                builder.create();
                builder.show();
                return;
            }

            FragmentNavigator.hideKeyboard(activity, codeInput);

            String codeInputValue = codeInput.getText().toString();
            int length = codeInput.getText().length();

            // Only a lower bound is checked: "123" fails, while "123456" passes and goes on to the
            // digit check.
            if (TextUtils.isEmpty(codeInputValue) == true || length < 4) {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);;
                builder.setCancelable(false);
                builder.setTitle(R.string.MessagePlusMessage);
                builder.setMessage(R.string.pleaseInputCorrectPwd);
                builder.setPositiveButton(R.string.confirm, null);
                builder.create();
                builder.show();
                return;
            }

            char[] numArray = codeInputValue.toCharArray();
            // Any non-digit rejects the code, for example "12a4", which passes the length check.
            for (char digit : numArray) {
                if (!Character.isDigit(digit)) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(activity);;
                    builder.setCancelable(false);
                    builder.setTitle(R.string.MessagePlusMessage);
                    builder.setMessage(R.string.pleaseInputCorrectPwd);
                    builder.setPositiveButton(R.string.confirm, null);
                    builder.create();
                    builder.show();
                    return;
                }
            }

            // The typed code is passed as an extra argument; the outcome arrives in the
            // "checkRegistration" cases of onSuccess or onError.
            new ApiAsyncTask(activity, RegisterApiProcessor.class, activity.getResources().getString(R.string.proccessing), ValidateCodeInputFragment.this, true, codeInputValue).execute(new String[]{"checkRegistration"});
        }
    };

    private View.OnClickListener resendClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FragmentNavigator.hideKeyboard(activity, codeInput);
            // Clears the old code so a stale value is not confirmed against the new message.
            codeInput.setText("");

            // The payload is "Y", '@' and the stored number, for example "Y@1012345678"; the
            // countdown restarts right after the request starts, without waiting for its result.
            new ApiAsyncTask(activity, RegisterApiProcessor.class, activity.getResources().getString(R.string.proccessing), ValidateCodeInputFragment.this, true, ("Y" + '@' + AppPreferences2.getPhoneNumber())).execute(new String[]{"msisdnVerfication"});

            startResendCountdown();
        }
    };

    private View.OnClickListener changeNumberClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            FragmentNavigator.hideKeyboard(activity, codeInput);
            // Clearing the back stack first means Back from the phone number page does not return
            // here.
            FragmentNavigator.clearBackStack(getFragmentManager());
            FragmentNavigator.replaceFragment(getFragmentManager(), PhoneNumberInputFragment.class, R.id.mainFragmentArea, null);
        }
    };
}
