/*
 * Starts a password reset for an account email. When an account is stored, the field is prefilled
 * with it, shown through CryptoUtil.encrypt while unfocused and as plain text while focused, while
 * the real address is kept in the email field. The send listener checks the network and the email,
 * then starts a ResetPasswordTask, which calls ApiProcessor.resetAccountPassword with the account
 * and the current language off the main thread. On result "0", a non-cancelable dialog shows the
 * server text and its confirm button pops the fragment; any other result shows the text as a
 * message, and a null response shows the server error text.
 */
package com.ixvinix.talrenor.ui.mplusaccount.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talrenor.R;
import app.account.AccountManager2;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.ApiProcessor;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.CryptoUtil;
import com.ixvinix.talrenor.util.NetworkUtils;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.ui.mplusaccount.util.MPlusAccountUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class ForgetPasswordFragment extends Fragment {

    private Activity activity;
    private Button backButton;
    private EditText accountEditText;
    private Button sendButton;
    /**
     * Plain address used for submission; the edit text may hold the encrypted display form, so it
     * is not read directly.
     */
    private String email;
    /**
     * Kept so onDestroyView can cancel a running reset; each send replaces it.
     */
    private ResetPasswordTask resetTask;

    /*-----------------------------------
     *	Fragment Lifecycle
	-----------------------------------*/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.debug("ForgetPasswordFragment", "onAttach");

        super.onAttach(context);

        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_forget_mplus_account_password, null, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        FragmentNavigator.hideKeyboard(activity, this.accountEditText);

        // Cancelling a running task routes it to onCancelled, so onPostExecute does not touch a
        // fragment whose view is gone.
        if (this.resetTask != null && AsyncTask.Status.RUNNING.equals(this.resetTask.getStatus()))
            this.resetTask.cancel(true);

        super.onDestroyView();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        this.backButton = view.findViewById(R.id.backBtn);
        this.accountEditText = view.findViewById(R.id.mplusAccountEditText);
        this.sendButton = view.findViewById(R.id.submitBtn);

        // Prefilled only when an account exists; otherwise email stays null until the user types
        // while the field has focus.
        if (AccountManager2.getInstance().hasAccount()) {
            this.email = AccountManager2.getInstance().getAccount();
            this.accountEditText.setText(getEmailText(true));
        }

        this.backButton.setOnClickListener(this.backClickListener);
        this.sendButton.setOnClickListener(this.sendClickListener);

        this.accountEditText.setOnFocusChangeListener(this::onEmailFocusChanged);
    }

    /*-----------------------------------
     *	Private Methods
	-----------------------------------*/
    // 取得顯示用 email，val 為 true 時回傳加密後文字
    private String getEmailText(boolean val) {
        // true gives the encrypted display form, false the plain address held in the email field.
        if(val)
            return CryptoUtil.encrypt(this.email);
        else
            return this.email;
    }

    // email focus 取消時加密
    private void onEmailFocusChanged(View v, boolean hasFocus) {
        // The plain text is set before the watcher is added, and the watcher is removed before the
        // encrypted text is set, so only the user's own edits update email; otherwise blurring
        // would store the encrypted string as the address.
        if (hasFocus) {
            this.accountEditText.setText(getEmailText(false));
            this.accountEditText.addTextChangedListener(this.emailWatcher);
        } else {
            this.accountEditText.removeTextChangedListener(this.emailWatcher);
            this.accountEditText.setText(getEmailText(true));
        }
    }

    /*-----------------------------------
     *	Callback Lisetener
	-----------------------------------*/
    // email EditText 相關
    private TextWatcher emailWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) { }

        @Override
        public void afterTextChanged(Editable s) { email = s.toString(); }
    };

    // 回上一頁
    private View.OnClickListener backClickListener = v -> {
        try {
            if (this.activity == null)
                return;

            FragmentNavigator.popBackStack(getFragmentManager());

        } catch (Exception e) {
            AppLogger.error(e);
        }
    };

    // 提交表單
    private View.OnClickListener sendClickListener = v -> {
        if (!NetworkUtils.isNetworkAvailable(this.activity)) {
            ActivityUtils.showMessage(this.activity, this.activity.getString(R.string.noNetwork));
            return;
        }

        // Reads the stored address rather than the edit text, which may be showing its encrypted
        // form.
        String email = this.email;
        // A null email is treated as empty, so the empty-email message below is shown.
        if (TextUtils.isEmpty(email))
            email = "";

        if (email.length() <= 0) {
            ActivityUtils.showMessage(this.activity, this.activity.getString(R.string.aler_no_enter_email));
            this.accountEditText.setCursorVisible(true);
            return;
        }
        // Runs only on a non-empty address; a failed format check returns before any task is
        // created.
        if (!MPlusAccountUtil.isValidEmail(email)) {
            ActivityUtils.showMessage(this.activity, this.activity.getString(R.string.aler_email_format_err));
            this.accountEditText.setCursorVisible(true);
            return;
        }

        // The task receives the plain address as its only parameter.
        this.resetTask = new ResetPasswordTask(this);
        this.resetTask.execute(email);
    };

    /*-----------------------------------
     *	AsyncTask
	-----------------------------------*/

    // 重設密碼
    private static class ResetPasswordTask extends AsyncTask<String, Void, Map<String, String>> {
        private Dialog progressDialog;
        private WeakReference<ForgetPasswordFragment> fragmentRef;

        ResetPasswordTask(ForgetPasswordFragment fragment) { this.fragmentRef = new WeakReference<>(fragment); }

        @Override
        protected Map<String, String> doInBackground(String... params) {
            // Runs on a background thread; the request carries the account and the current app
            // language.
            Map<String, String> segment = new HashMap<>();

            segment.put("account", params[0]);
            segment.put("lang", AppPreferences2.getLanguage());

            // The returned map is read in onPostExecute, which treats null as a server error.
            return ApiProcessor.resetAccountPassword(segment);
        }

        @Override
        protected void onCancelled(Map<String, String> stringStringMap) {
            if (this.progressDialog != null && this.progressDialog.isShowing())
                this.progressDialog.dismiss();

            super.onCancelled(stringStringMap);
        }

        @Override
        protected void onPostExecute(Map<String, String> response) {
            super.onPostExecute(response);

            final ForgetPasswordFragment fragment = this.fragmentRef.get();
            if (fragment == null)
                return;

            // The dialog is dismissed before any result handling, so it closes even on a null
            // response.
            if (this.progressDialog != null)
                this.progressDialog.dismiss();

            if (response == null) {
                ActivityUtils.showMessage(fragment.activity, fragment.activity.getString(R.string.serverError));
                return;
            }

            String result = response.get("result");
            String text = response.get("text");

            // Success shows the server text in a dialog that cannot be dismissed by back or
            // outside taps, so leaving goes through the confirm button.
            if ("0".equals(result)) {
                new AlertDialog.Builder(fragment.activity)
                        .setCancelable(false)
                        .setTitle(R.string.app_name) // 設定標題
                        .setMessage(text) // 設定顯示文字
                        .setPositiveButton(fragment.activity.getString(R.string.confirm), new DialogInterface.OnClickListener() { // 設定「確定」按鈕監聽器
                            public void onClick(DialogInterface dialog, int which) {
                                // The listener captures the fragment strongly, so the fragment
                                // stays reachable while the dialog is open.
                                FragmentNavigator.popBackStack(fragment.getFragmentManager());
                            }
                        })
                        .create() // 建立物件
                        .show(); // 顯示「對話方塊」框
            } else {
                // On failure the server text is shown as is, even if it is null.
                ActivityUtils.showMessage(fragment.activity, text);
            }
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground; if the fragment is already gone, no
            // dialog is created or shown.
            final ForgetPasswordFragment fragment = fragmentRef.get();
            if (fragment == null)
                return;

            if (this.progressDialog == null)
                this.progressDialog = MPlusAccountUtil.getProgressDialog(fragment.activity
                        , fragment.activity.getString(R.string.proccessing)
                        , fragment.activity.getString(R.string.system_descrip));

            this.progressDialog.show();
        }
    }
}
