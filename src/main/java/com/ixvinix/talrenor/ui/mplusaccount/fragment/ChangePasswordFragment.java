/*
 * Lets a signed-in user change their password. onViewCreated binds three masked password fields
 * and three buttons. The submit listener checks the network and the input, then starts a
 * PasswordChangeTask with the stored msisdn, uid and account plus both passwords. The task posts a
 * form-encoded request off the main thread and flattens the parsed response into one map keyed by
 * field name or by the current language. On the main thread it shows the server message and pops
 * back when ret_code is "0". The task reaches the fragment only through a WeakReference, and
 * onDestroyView cancels it while it is running.
 */
package com.ixvinix.talrenor.ui.mplusaccount.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.talrenor.R;
import com.ixvinix.talrenor.data.parser.ResponseParser;
import app.account.AccountManager2;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.util.FragmentNavigator;
import com.ixvinix.talrenor.util.NetworkUtils;
import app.util.ActivityUtils;
import com.ixvinix.talrenor.ui.mplusaccount.util.MPlusAccountUtil;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChangePasswordFragment extends Fragment {

    /**
     * Set in onAttach and used by the listeners and the task for messages, dialogs, keyboard
     * hiding and string lookup, so they rely on the fragment having been attached first.
     */
    private Activity activity;
    private Button backButton;
    private EditText currentPassword;
    private EditText newPassword;
    private EditText repeatPassword;
    private TextView passwordVisibleText;
    private Button submitButton;
    /**
     * Latest task started by submit; each submit replaces it, and only this one can be cancelled
     * in onDestroyView.
     */
    private PasswordChangeTask passwordTask;

    /*-----------------------------------
     *	Fragment Lifecycle
	-----------------------------------*/

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onAttach(Context context) {
        AppLogger.debug("ChangePasswordFragment", "onAttach");

        super.onAttach(context);

        // The cast requires the host context to be an Activity; any other context throws
        // ClassCastException here.
        this.activity = (Activity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated with a null root and attachToRoot false, so the layout is not added to the
        // container here; the returned view is attached by the fragment framework.
        return inflater.inflate(R.layout.fragment_change_mplus_account_password, null, false);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        FragmentNavigator.hideKeyboard(activity, this.currentPassword);
        FragmentNavigator.hideKeyboard(activity, this.newPassword);

        // Only a RUNNING task is cancelled; cancel(true) interrupts the worker and makes the task
        // call onCancelled instead of onPostExecute, so its result does not reach views that are
        // being destroyed.
        if (this.passwordTask != null && AsyncTask.Status.RUNNING.equals(this.passwordTask.getStatus()))
            this.passwordTask.cancel(true);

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
        this.currentPassword = view.findViewById(R.id.passwordEditText);
        this.newPassword = view.findViewById(R.id.newPasswordEditText);
        this.repeatPassword = view.findViewById(R.id.repeatPasswordEditText);
        this.passwordVisibleText = view.findViewById(R.id.passwordVisibleTextView);
        this.submitButton = view.findViewById(R.id.submitBtn);

        // 現在密碼預設隱藏
        this.currentPassword.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.currentPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // 新密碼預設隱藏
        this.newPassword.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // 確認密碼預設隱藏
        this.repeatPassword.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
        this.repeatPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());

        // The listeners are field initializers, so they already exist by the time they are
        // attached here.
        this.backButton.setOnClickListener(this.backClickListener);
        this.passwordVisibleText.setOnClickListener(this.togglePasswordListener);
        this.submitButton.setOnClickListener(this.submitClickListener);
    }

    /*-----------------------------------
     *	Callback Lisetener
	-----------------------------------*/
    // 回上一頁
    private View.OnClickListener backClickListener = v -> {
        try {
            if (this.activity == null)
                return;

            // The null check keeps a click that arrives after detach from navigating.
            FragmentNavigator.popBackStack(getFragmentManager());

        } catch (Exception e) {
            AppLogger.error(e);
        }
    };

    // 開關密碼可視
    private View.OnClickListener togglePasswordListener = v -> {
        // Only the current-password field is inspected, because the toggle always switches all
        // three fields together, so its state stands for all of them.
        TransformationMethod currentVisible = currentPassword.getTransformationMethod();

        // Identity comparison works because getInstance returns one shared object, the same one
        // set in onViewCreated; a masked field therefore becomes visible, and any other state
        // becomes masked.
        if (PasswordTransformationMethod.getInstance() == currentVisible) {
            currentPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            newPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            repeatPassword.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            passwordVisibleText.setText(R.string.password_invisible_text);
        } else {
            currentPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            newPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            repeatPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
            passwordVisibleText.setText(R.string.password_visible_text);
        }
    };

    // 提交表單
    private View.OnClickListener submitClickListener = v -> {
        // The network is checked before any validation, so no input messages are shown while
        // offline.
        if (!NetworkUtils.isNetworkAvailable(this.activity)) {
            ActivityUtils.showMessage(this.activity, this.activity.getString(R.string.noNetwork));
            return;
        }

        // Values are trimmed before validation and sending, so " abc " is checked and sent as
        // "abc", and a field holding only spaces counts as empty.
        String oldPassword = this.currentPassword.getText().toString().trim();
        String newPassword = this.newPassword.getText().toString().trim();
        String confirmPassword = this.repeatPassword.getText().toString().trim();

        // Emptiness is checked before format, so an empty field shows the enter-password message
        // rather than the format message.
        if (oldPassword.length() <= 0) {
            ActivityUtils.showMessage(this.activity, this.activity.getString(R.string.aler_no_enter_pwd));
            this.currentPassword.setCursorVisible(true);
            return;
        }
        if (newPassword.length() <= 0) {
            ActivityUtils.showMessage(this.activity, this.activity.getString(R.string.aler_no_enter_pwd));
            this.newPassword.setCursorVisible(true);
            return;
        }
        boolean validOldPassword = MPlusAccountUtil.isValidPassword(oldPassword);
        boolean validNewPassword = MPlusAccountUtil.isValidPassword(newPassword);
        // When both passwords fail the format check, one message is shown and the cursor goes to
        // the current-password field first.
        if (!validOldPassword || !validNewPassword) {
            ActivityUtils.showMessage(this.activity, this.activity.getString(R.string.alert_format_8_12_pwd));

            if (!validOldPassword)
                this.currentPassword.setCursorVisible(true);
            else
                this.newPassword.setCursorVisible(true);

            return;
        }
        // The confirmation is only compared with the trimmed new password; it needs no format
        // check of its own because it must equal an already valid value.
        if (!newPassword.equals(confirmPassword)) {
            ActivityUtils.showMessage(this.activity, this.activity.getString(R.string.please_enter_same_password));
            repeatPassword.setCursorVisible(true);
            return;
        }

        // A new task is created on every submit because an AsyncTask can run only once; the
        // argument order must match params[0] to params[4] in doInBackground.
        this.passwordTask = new PasswordChangeTask(this);
        this.passwordTask.execute(AppPreferences2.getMsisdn()
                , AppPreferences2.getMplusUid()
                , AccountManager2.getInstance().getAccount()
                , oldPassword
                , newPassword);
    };

    /*-----------------------------------
     *	AsyncTask
	-----------------------------------*/
    // 變更密碼
    private static class PasswordChangeTask extends AsyncTask<String, Void, Map<String, String>> {
        /**
         * Created lazily in onPreExecute and dismissed in onPostExecute or onCancelled.
         */
        private Dialog progressDialog;
        private WeakReference<ChangePasswordFragment> fragmentRef;

        PasswordChangeTask(ChangePasswordFragment fragment) { this.fragmentRef = new WeakReference<>(fragment); }

        @Override
        protected Map<String, String> doInBackground(String... params) {
            // Runs on a background thread; every value is URL-encoded, and both passwords are then
            // also Base64-encoded when placed into the query.
            String url = ServerUrls.getAccountUrl() + "passwordAction";
            String mplusUid = MPlusAccountUtil.encodeURL(params[0]);
            String clientId = MPlusAccountUtil.encodeURL(params[1]);
            String account = MPlusAccountUtil.encodeURL(params[2]);

            String oldPassword = MPlusAccountUtil.encodeURL(params[3]);
            String newPassword = MPlusAccountUtil.encodeURL(params[4]);

            // The first parameter fills msisdn, the second mplus_uid and the third
            // binding_account; confirm_password is sent with no value.
            String query = "msisdn="
                    + mplusUid
                    + "&mplus_uid="
                    + clientId
                    + "&binding_account="
                    + account
                    + "&binding_password="
                    + MPlusAccountUtil.encodeBase64(oldPassword)
                    + "&new_password="
                    + MPlusAccountUtil.encodeBase64(newPassword)
                    + "&confirm_password="
                    + "&binding_action="
                    + MPlusAccountUtil.encodeURL("change");

            // The response string goes to the shared ResponseParser instance, whose result list is
            // read right after parsing.
            String cert = HttpProcessor.post(url, query);
            ResponseParser parser = ResponseParser.getInstance();
            parser.parse(cert);

            @SuppressWarnings(value = {"unchecked"}) List<Map<String, String>> mTempList = parser.getResultList();
            Map<String, String> mItemInfo = new HashMap<>();
            String lang = AppPreferences2.getLanguage();

            // Every key of every result map goes into one map, and later duplicates overwrite
            // earlier ones; with language "en", a key "msg_en" is stored under "en", which
            // onPostExecute then reads as the message.
            for (Map<String, String> map : mTempList) {
                for (String key : map.keySet()) {
                    String text = map.get(key);
                    // When the language is null, every key is stored unchanged.
                    if (lang != null && key.contains(lang))
                        mItemInfo.put(lang, text);
                    else
                        mItemInfo.put(key, text);
                }
            }

            return mItemInfo;
        }

        @Override
        protected void onCancelled(Map<String, String> stringStringMap) {
            if (this.progressDialog != null && this.progressDialog.isShowing())
                this.progressDialog.dismiss();

            super.onCancelled(stringStringMap);
        }

        @Override
        protected void onPostExecute(Map<String, String> itemInfo) {
            super.onPostExecute(itemInfo);
            final ChangePasswordFragment fragment = fragmentRef.get();
            if (fragment == null)
                return;
            if (itemInfo == null)
                return;

            // With ret_code "0" the fragment pops back and the server text is shown; with ret_code
            // "1" and no text for the language, the generic server error is shown.
            String ret_code = itemInfo.get("ret_code");
            String lang = AppPreferences2.getLanguage();
            String text = itemInfo.get(lang);
            // A server message without a ret_code is still shown; the generic error text is only
            // used when the message is missing and ret_code is not "0".
            if (text == null && !"0".equals(ret_code))
                text = fragment.activity.getString(R.string.serverError);
            else if ("0".equals(ret_code))
                FragmentNavigator.popBackStack(fragment.getFragmentManager());

            // The dialog is dismissed before the message is shown.
            if (this.progressDialog != null)
                this.progressDialog.dismiss();

            ActivityUtils.showMessage(fragment.activity, text);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread before doInBackground; if the fragment is already gone, no
            // dialog is created or shown.
            final ChangePasswordFragment fragment = fragmentRef.get();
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
