/*
 * Asks the account server for the email bound to the current user and compares it with the email
 * stored on the device. getBundleDataFromNet makes the HTTP call and turns the JSON reply into a
 * Bundle. getMemberEmailInfo reduces that to a result code and a one-entry list, and passes the
 * email to ChatDispatcher.saveBindingAccount. isMemberBindingEmailChanged retries that call and
 * reports whether the email differs. All methods are static, and the retry loop can sleep for
 * several seconds.
 */
package com.ixvinix.talrenor.ui.sticker.component.stickerTransaction;

import android.os.Bundle;
import android.text.TextUtils;

import app.chat2.ChatDispatcher;

import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences;
import com.ixvinix.talrenor.ui.mplusaccount.component.ApiType;
import com.ixvinix.talrenor.ui.mplusaccount.component.Parameter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

import org.json.JSONObject;

public class StickerTransactionMemeberEmailChecker {

    public final static int STATE_EMAIL_NOT_CHANGE = 0;
    /**
     * Integer.MAX_VALUE keeps this state apart from 0 and from ERR_GET_EMAIL_ERROR, which is
     * Integer.MIN_VALUE, so callers can tell all three results apart.
     */
    public static final int STATE_EMAIL_CHANGED = Integer.MAX_VALUE;

    private static final String COMMAND_NAME = "StickerTransMemeEmail";

    public static int isMemberBindingEmailChanged(ArrayList<String> emailList) {
        ChatDispatcher.getInstance().getClass();
        // This value is read before the server call passes the fresh email to saveBindingAccount,
        // so the comparison uses what was stored before this check.
        String localEmail = AppPreferences.getBindingAccount();
        int ret = 0;

        SimpleDateFormat dateFormat = LogUtil.logDateFormat;
        String customEmail = localEmail;

        int retGetEmail = 0;
        int retryCount = 0;
        do {
            if (retGetEmail != 0) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    String errMsg = e.getMessage();
                }
            }
            retGetEmail = StickerTransactionMemeberEmailChecker.getMemberEmailInfo(emailList);

        } while (retGetEmail != 0 && retryCount++ < 3);

        if (retGetEmail != 0) {
            dateFormat = LogUtil.logDateFormat;
            ChatDispatcher.getInstance().getClass();
            customEmail = AppPreferences.getBindingAccount();
            ret = retGetEmail;
            // On failure the stored account is appended, so the caller still has an email, and the
            // error code is returned instead of a state.
            emailList.add(customEmail);
            return ret;
        }

        customEmail = emailList.get(0);
        dateFormat = LogUtil.logDateFormat;

        if (TextUtils.isEmpty(customEmail)) {
            customEmail = "";
        }

        // Both sides are normalised to "", so missing values match. For example, a stored literal
        // "null" and a server value of "" give STATE_EMAIL_NOT_CHANGE.
        if (TextUtils.isEmpty(localEmail) || "null".equals(localEmail)) {
            localEmail = "";
        }

        if (!customEmail.equals(localEmail)) {
            ret = STATE_EMAIL_CHANGED;
        } else {
            ret = STATE_EMAIL_NOT_CHANGE;
        }

        return ret;
    }

    /**
     * Returns ERR_OK only when the server says "0". Any other result, including a failed network
     * call, returns ERR_GET_EMAIL_ERROR.
     */
    public static int getMemberEmailInfo(ArrayList<String> resultList) {
        long sTime = System.currentTimeMillis();
        String result = null;

        int ret = ServerResponseCode.ERR_OK;
        String customMail = null;
        Bundle bundle = getBundleDataFromNet();
        long eTime = System.currentTimeMillis();
        LogUtil.log(COMMAND_NAME, "MemberInfo.QRERYACCOUMT.getBindingBundle takes "
                + (eTime - sTime));

        if (bundle != null) {
            result = bundle.getString("ret_code");
            String errdesc = bundle.getString("ret_msg");

        }

        // A null bundle leaves result null, which fails the "0" test, so the error returns before
        // resultList is touched.
        if (!"0".equals(result)) {
            return ServerResponseCode.ERR_GET_EMAIL_ERROR;
        } else if (!TextUtils.isEmpty(result) && "0".equals(result)) {
            customMail = bundle.getString("binding_account");
            ChatDispatcher.getInstance().getClass();
            ChatDispatcher.saveBindingAccount(customMail);
        }

        if (null != resultList) {
            resultList.clear();
            // On success the list holds only this entry, which can be "" because optString gives
            // "" for a missing account.
            resultList.add(customMail);
        }

        return ret;
    }

    public static Bundle getBundleDataFromNet() {
        try {
            Bundle bundle = new Bundle();
            Parameter parameter = new Parameter();
            parameter.setMplus_uid(AppPreferences.getUserId());
            parameter.setMsisdn(AppPreferences.getCountryCodeMsisdn());
            String httpUrl = ServerUrls.getBaseUrl();
            String httpApi = ApiType.QUERY.getActionName();
            String jobj_parameter = ApiType.QUERY.getParameter(parameter);
            String resultStr = HttpProcessor.post(httpUrl + httpApi, jobj_parameter);
            JSONObject jobj = new JSONObject(resultStr);
            // optString returns "" for a missing key, so a reply without result gives ret_code "",
            // which getMemberEmailInfo treats as an error. A reply that is not JSON throws, and
            // null is returned.
            String result = jobj.optString("result");
            String errdesc = jobj.optString("text");
            String binding_account = jobj.optString("account");
            bundle.putString("ret_code", result);
            bundle.putString("ret_msg", errdesc);
            bundle.putString("binding_account", binding_account);


            return bundle;

        } catch (Exception e) {
            String errMsg = e.getMessage();

            return null;
        }
    }

    public static String getLocalMemberEmail(){
        ChatDispatcher.getInstance().getClass();
        String email = AppPreferences.getBindingAccount();
        // A stored literal "null" is treated the same as no email, and both give "".
        if(TextUtils.isEmpty(email) || "null".equals(email)){
            return "";
        }
        return email;
    }

}
