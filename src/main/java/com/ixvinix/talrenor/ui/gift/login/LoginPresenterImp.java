/*
 * Runs the gift login flow: it starts an operator query or an account login on a background thread
 * and sends every result back through a Handler that closes the spinner and acts on the message
 * code. Worker code posts what=1 for an operator-query reply, what=0 for a login reply whose
 * Bundle holds ret_code and related fields, and what=-1 for a failure with optional text in obj.
 * The presenter, the Facebook login helper and the handler share one context and one progress
 * dialog. release() must be called when the fragment goes away, so queued messages are dropped and
 * references are cleared.
 */
package com.ixvinix.talrenor.ui.gift.login;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.talrenor.R;
import com.ixvinix.talrenor.g.UserPrefs;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.global.component.ApiProcessor;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.NetworkUtils;
import com.ixvinix.talrenor.ui.gift.component.SendGiftObject;
import com.ixvinix.talrenor.ui.gift.giftapi.GiftPlusAPI;
import com.ixvinix.talrenor.ui.gift.giftapi.GiftPlusFbLogin;
import com.ixvinix.talrenor.ui.gift.manager.SendGiftManager;

import java.lang.ref.WeakReference;

public class LoginPresenterImp implements LoginContract.Presenter {

    /**
     * The two identify-auth types that case 1 of the handler saves to UserPrefs and passes to the
     * view.
     */
    public final static int TWM_TYPE = 1;
    public final static int NOT_TWM_TYPE = 2;

    /**
     * Taken from the fragment when the presenter is built and set to null by release(); the
     * handler checks it before it shows any dialog.
     */
    private Context context;
    private Fragment fragment;
    private LoginContract.View view;
    /**
     * Created once in the constructor and set to null by release(), so worker threads can find it
     * null once the screen is gone.
     */
    private LoginMessageHandler handler;
    private GiftPlusFbLogin fbLoginHelper;
    /**
     * Created lazily by showProgressDialog() and set back to null only when a showing dialog is
     * dismissed.
     */
    private ProgressDialog progressDialog;

    public LoginPresenterImp(Fragment fragment, LoginContract.View view) {
        this.fragment = fragment;
        this.view = view;
        // If the fragment is not attached yet this is null; showProgressDialog() then returns
        // early and the handler ignores every message.
        this.context = fragment.getContext();
        handler = new LoginMessageHandler(this);
    }

    /**
     * Only a dialog that is showing is dismissed and dropped; a created but hidden dialog stays
     * cached for reuse.
     */
    private void dismissProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    /**
     * Runs on the worker thread started by identityAuthenticationQuery() and blocks on the network
     * call. A non-empty reply is posted as what=1 with the text under IPQUERY_RETURN_MSISDN, which
     * case 1 of the handler reads.
     */
    private void queryOperatorAndNotify() {
        try {
            String operatorMsg = ApiProcessor.queryOperator(context, AppPreferences2.getOperatorQueryParam());
            if (!TextUtils.isEmpty(operatorMsg)) {
                Message m = new Message();
                Bundle bundle = new Bundle();
                m.what = 1;
                bundle.putInt("msg", 1);
                bundle.putString("IPQUERY_RETURN_MSISDN", operatorMsg);
                m.setData(bundle);
                handler.sendMessage(m);
                // With the mode set to "N", identityAuthenticationQuery() no longer queries while
                // the mode stays that way.
                UserPrefs.getInstance(context).setIpQueryMode("N");
            } else {
                // An empty reply still clears the spinner through the -1 branch with no text.
                handler.sendEmptyMessage(-1);
            }
        } catch (Exception e) {
            // Any failure of the query posts -1 with no obj, so the handler just closes the
            // spinner.
            AppLogger.logError("LoginPresenterImp", e);
            // release() can set the field to null on the main thread; reading it once into a local
            // means the value that was checked is the one used.
            Handler h = handler;
            if (h != null) {
                h.sendEmptyMessage(-1);
            }
        }
    }

    /**
     * Returns without doing anything after release(), because context is null then; otherwise it
     * reuses the cached dialog and never shows it twice.
     */
    private void showProgressDialog() {

        if (context == null) {
            return;
        }

        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setTitle(R.string.app_name);
            progressDialog.setMessage(context.getString(R.string.proccessing));
        }

        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }

    }

    /**
     * Builds a non-cancelable alert with one button and no listener, so the button only closes it.
     */
    private void showAlertDialog(Context activity, String message) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setCancelable(false);
        builder.setTitle(R.string.login);
        builder.setMessage(message);
        builder.setPositiveButton(R.string.yes, null);
        builder.create();
        builder.show();
    }

    @Override
    public void facebookLogin(String loginScenario, boolean isTestMode) {
        // The helper is built once and reused, and it receives the fragment, the shared handler
        // and code 0. The userType "2" branch of the handler calls this method again with "reset".
        if (fbLoginHelper == null) {
            fbLoginHelper = new GiftPlusFbLogin(fragment, handler, 0);
        }
        fbLoginHelper.fbLogin(loginScenario, isTestMode);
    }

    @Override
    public void identityAuthenticationQuery() {
        String IPQueryMode = UserPrefs.getInstance(context).getIpQueryMode();
        // The query runs only when the stored mode equals "Y"; otherwise nothing happens and no
        // spinner appears.
        if (IPQueryMode.equals("Y")) {
            // The spinner is shown on the calling thread before the worker starts, and the handler
            // closes it when the worker posts its result.
            showProgressDialog();
            new Thread(()-> queryOperatorAndNotify()).start();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are forwarded only when a Facebook login has been started, because only then
        // does the helper exist.
        if (fbLoginHelper != null) {
            fbLoginHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void release() {
        // The steps run in this order: the helper is released first, then pending handler messages
        // are removed so late results cannot touch the UI, then the spinner is closed and the
        // fragment and context references are cleared.
        if (fbLoginHelper != null) {
            fbLoginHelper.release();
            fbLoginHelper = null;
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        dismissProgressDialog();
        fragment = null;
        context = null;
    }

    @Override
    public void twmLogin(String userId, String tempToken, String tempPassword) {
        // The spinner stays up until the handler gets the login reply; the API call gets the
        // handler and code 0, and the handler reads what=0 as a login reply.
        showProgressDialog();
        new Thread("twmLogin") {
            @Override
            public void run() {
                super.run();
                // The fifth argument is passed as null; the user id, temporary token and temporary
                // password are passed through unchanged.
                GiftPlusAPI.twmLogin(handler, 0, userId, tempToken, null, tempPassword);
            }
        }.start();
    }

    /**
     * A static class holding only a weak reference, so queued messages do not keep a released
     * presenter alive. It uses the Looper of the thread that built the presenter.
     */
    private static class LoginMessageHandler extends Handler {
        private WeakReference<LoginPresenterImp> presenter;

        LoginMessageHandler(LoginPresenterImp self) {
            this.presenter = new WeakReference<>(self);
        }

        @Override
        public void handleMessage(Message msg) {
            try {
                LoginPresenterImp self = presenter.get();
                if (self == null) {
                    return;
                }
                // The spinner is closed for every message before the context check, so it never
                // outlives a reply, even after the context has been cleared.
                self.dismissProgressDialog();
                if (self.context == null) {
                    return;
                }
                switch (msg.what) {
                    case -1:
                        // obj is null for the empty-reply and exception paths, so in those cases
                        // no alert is shown.
                        String faildMsg = (String) msg.obj;
                        if (!TextUtils.isEmpty(faildMsg)) {
                            AlertDialog.Builder builderTtailed = new AlertDialog.Builder(self.context);
                            builderTtailed.setTitle(R.string.login);
                            builderTtailed.setMessage(faildMsg);
                            builderTtailed.setPositiveButton(R.string.confirm, null);
                            builderTtailed.create().show();
                        }
                        break;

                    case 0:

                        try {
                            // A login reply arrives as a Bundle; missing keys read as null, and
                            // the catch below logs any exception they cause.
                            Bundle dataLoginR = msg.getData();
                            String retCode = dataLoginR.getString("ret_code");
                            String retMsg = dataLoginR.getString("ret_msg");
                            String redirectUrl = dataLoginR.getString("redirectUrl");
                            String callId = dataLoginR.getString("callId");
                            String uid = dataLoginR.getString("Uid");

                            AppLogger.debug("LoginPresenterImp", "ret_code:" + retCode);
                            AppLogger.debug("LoginPresenterImp", "retMsg:" + retMsg);
                            AppLogger.debug("LoginPresenterImp", "redirectUrl:" + redirectUrl);
                            AppLogger.debug("LoginPresenterImp", "callId:" + callId);
                            AppLogger.debug("LoginPresenterImp", "uid:" + uid);

                            // 網路問題
                            if (NetworkUtils.isNullOrEmpty(retCode)) {
                                AppLogger.debug("LoginPresenterImp", "Login 失敗...ret_code:" + retCode + ", ret_msg" + retMsg);
                                String retryLogin = self.context.getResources().getString(R.string.noNetwork);
                                self.showAlertDialog(self.context, retryLogin);
                                return;
                            }

                            // On success the credentials are stored in SendGiftManager, and the
                            // stored object's userType then picks the branch. "1" saves type 1 and
                            // copies the invoice email only if none is saved yet. "2" shows a
                            // blocking dialog whose confirm button restarts the Facebook login.
                            // Any other type saves "3" and overwrites the invoice email with the
                            // Facebook helper's email, or null.
                            if (retCode.equals("0")) {
                                AppLogger.debug("LoginPresenterImp",
                                        "Login 成功..., userType:" + dataLoginR.getString("user_type") +
                                                ", address:" + dataLoginR.getString("invoiceAddress") +
                                                ", email:" + dataLoginR.getString("email") +
                                                ", vipPrice:" + dataLoginR.getString("vip_price") +
                                                ", memo:" + dataLoginR.getString("memo") +
                                                ", isSelect:" + dataLoginR.getString("isselect"));
                                SendGiftManager.getInstance().setLoginUserData(
                                        dataLoginR.getString("auth_id"),
                                        dataLoginR.getString("session_id"),
                                        dataLoginR.getString("user_type"),
                                        dataLoginR.getString("invoiceAddress"),
                                        dataLoginR.getString("email"),
                                        dataLoginR.getString("vip_price"),
                                        dataLoginR.getString("memo"),
                                        dataLoginR.getString("isselect")
                                );

                                SendGiftObject sendGiftObject = SendGiftManager.getInstance().getSendGiftObject();
                                if (sendGiftObject.userType.equals("1")) {
                                    UserPrefs.getInstance(self.context).setUserType("1");
                                    if (!NetworkUtils.isNullOrEmpty(sendGiftObject.invoiceEMail) && TextUtils.isEmpty(UserPrefs.getInstance(self.context).getInvoiceEmail())) {
                                        UserPrefs.getInstance(self.context).setInvoiceEmail(sendGiftObject.invoiceEMail);
                                    }
                                } else if (sendGiftObject.userType.equals("2")) {
                                    AlertDialog.Builder builder = new AlertDialog.Builder(self.context);
                                    builder.setCancelable(false);
                                    builder.setTitle(R.string.login);
                                    builder.setMessage(R.string.gift_twm_login_out_net_msg);
                                    builder.setPositiveButton(R.string.confirm, new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            // This restarts the Facebook login in "reset" scenario
                                            // with the test-mode flag true. The return below skips
                                            // the login flag and onLoginSuccess.
                                            self.facebookLogin("reset", true);
                                            dialog.dismiss();
                                        }
                                    });
                                    builder.create();
                                    builder.show();
                                    return;
                                } else {
                                    UserPrefs.getInstance(self.context).setUserType("3");
                                    UserPrefs.getInstance(self.context).setInvoiceEmail(self.fbLoginHelper != null ? self.fbLoginHelper.getLoginEMail() : null);
                                }

                                // The view gets the raw user_type from the Bundle, not the value
                                // stored in SendGiftManager.
                                UserPrefs.getInstance(self.context).setLoginFlag("N");
                                self.view.onLoginSuccess(dataLoginR.getString("user_type"));

                            } else if (retCode.equals("-1")) { //密碼錯誤
                                AppLogger.debug("LoginPresenterImp", "Login 密碼錯誤...ret_code:" + retCode + ", ret_msg:" + retMsg);
                                self.showAlertDialog(self.context, retMsg);
                                self.view.onPasswordError();
                            } else if (retCode.equals("-2")) { //密碼三次 錯誤
                                AppLogger.debug("LoginPresenterImp", "Login 密碼 三次 錯誤...ret_code:" + retCode + ", ret_msg:" + retMsg);
                                self.showAlertDialog(self.context, retMsg);
                                self.view.onPasswordError();
                            } else if (retCode.equals("-3")) {
                                AppLogger.debug("LoginPresenterImp", "Login 失敗...ret_code:" + retCode + ", ret_msg:" + retMsg);
                                self.showAlertDialog(self.context, retMsg);
                                self.view.onAuthError();
                            } else if (retCode.equals("-4")) { //非原始認證方式
                                AppLogger.debug("LoginPresenterImp", "Login 失敗，非原始認證方式...ret_code:" + retCode + ", ret_msg:" + retMsg);
                                AlertDialog.Builder builder = new AlertDialog.Builder(self.context);
                                builder.setCancelable(false);
                                builder.setTitle(R.string.login);
                                builder.setMessage(R.string.authTWMOutNetResetLogin);
                                builder.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        self.view.onLoginDIffAccount();
                                    }
                                });
                                builder.setNegativeButton(R.string.no, null);
                                builder.create();
                                builder.show();
                            } else if (retCode.equals("-5")) {
                                AppLogger.debug("LoginPresenterImp", "Login 失敗，非原始認證方式...ret_code:" + retCode + ", ret_msg:" + retMsg);
                                self.showAlertDialog(self.context, retMsg);
                                self.view.onSoldOut();
                            } else if (retCode.equals("-6")) {//強制變更密碼
                                AlertDialog.Builder builderFocusChangePassword = new AlertDialog.Builder(self.context);
                                builderFocusChangePassword.setCancelable(false);
                                builderFocusChangePassword.setTitle(R.string.login);
                                builderFocusChangePassword.setMessage(retMsg);
                                builderFocusChangePassword.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        AppLogger.debug("LoginPresenterImp", "強制變更密碼");
                                        // The post body is built from the reply fields; for
                                        // example callId "abc" and uid "u1" give
                                        // "CallerId=abc&UID=u1", sent to the view with
                                        // redirectUrl.
                                        String url = redirectUrl;
                                        String postData = "CallerId=" + callId + "&UID=" + uid;
                                        self.view.onTWMFocusChangePassword(url, postData);
                                        dialog.dismiss();
                                    }
                                });
                                builderFocusChangePassword.setNegativeButton(R.string.no, null);
                                builderFocusChangePassword.create().show();
                            } else if (retCode.equals("-7")) {
                                AlertDialog.Builder builderFocusChangePassword = new AlertDialog.Builder(self.context);
                                builderFocusChangePassword.setCancelable(false);
                                builderFocusChangePassword.setTitle(R.string.login);
                                builderFocusChangePassword.setMessage(retMsg);
                                builderFocusChangePassword.setPositiveButton(R.string.yes, new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int id) {
                                        String url = redirectUrl;
                                        String postData = "CallerId=" + callId + "&UID=" + uid;
                                        self.view.onTWMFocusChangePassword(url, postData);
                                    }
                                });
                                builderFocusChangePassword.setNegativeButton(R.string.no, null);
                                builderFocusChangePassword.create().show();
                            } else {
                                AppLogger.debug("LoginPresenterImp", "Login 失敗，不明原因...ret_code:" + retCode + ", ret_Msg" + retMsg);
                                self.showAlertDialog(self.context, retMsg);
                            }
                        } catch (Exception e) {
                            // Exceptions in login handling are logged here, so a malformed reply
                            // cannot crash the main thread.
                            AppLogger.logException(e);
                        }
                        break;
                    // An msisdn of "3" maps to TWM_TYPE (1); null, empty or any other value maps
                    // to NOT_TWM_TYPE (2), which is also the starting value.
                    case 1:

                        Bundle data = msg.getData();
                        String msisdn = data.getString("IPQUERY_RETURN_MSISDN");
                        int IpQueryType = 2;
                        AppLogger.debug("LoginPresenterImp", "msisdn:" + msisdn);
                        if (NetworkUtils.isNullOrEmpty(msisdn)) {
                            IpQueryType = NOT_TWM_TYPE;
                        } else {
                            if (msisdn.equals("3")) {
                                IpQueryType = TWM_TYPE;
                            } else {
                                IpQueryType = NOT_TWM_TYPE;
                            }
                        }

                        // The type is saved before the view is notified, so the view can read it
                        // back from UserPrefs.
                        UserPrefs.getInstance(self.context).setIdentifyAuthType(IpQueryType);
                        self.view.onTWMIdentifyAuthTypeChange(IpQueryType);
                }
            } catch (Exception e) {
                // This outer catch logs any other failure, such as the -1 branch getting an obj
                // that is not a String.
                AppLogger.logException(e);
            }
        }
    }
}
