/*
 * Enumerates the binding-account API operations. Each constant carries an action name, a response
 * code and a request action. getParameter builds the form-encoded request body for a constant from
 * a Parameter, and password fields are Base64-encoded on top of the URL encoding Parameter already
 * applied. QUERY uses a different set of keys, and INFO builds no body.
 */
package com.ixvinix.talrenor.ui.mplusaccount.component;

import android.util.Base64;

import app.util.AppUtils;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;

public enum ApiType {

    /**
     * 檢查帳號是否已註冊
     */
    CHKREGISTER("bindingAction", 2, "ChkRegister"),
    /**
     * 帳號註冊
     */
    REGISTER("bindingAction", 1, "Register"),
    /**
     * 帳號解除註冊
     */
    UNREGISTER("bindingAction", 3, "UnRegister"),
    /**
     * 帳號忘記密碼
     */
    FORGET_PASSWORD("passwordAction", 5, "reset"),
    /**
     * 帳號修改密碼
     */
    CHANGE_PASSWORD("passwordAction", 4, "change"),
    /**
     * 帳號查詢
     */
    QUERY("QueryBindingAccount", -99, null),
    /**
     * 帳號資訊
     */
    INFO(null, -99, null);

    /**
     * This field is mutable even though it sits on an enum constant. Each constant is a single
     * shared instance, so setBinding_account changes the prefix for every later getParameter call
     * on that constant.
     */
    public String bindingAccountParam;

    /**
     * Also mutable through setActionName. INFO starts with null.
     */
    public String actionName;

    public final String requestAction;

    /**
     * QUERY and INFO both carry -99.
     */
    public final int responseCode;

    private ApiType(String actionName, int responseCode, String requestAction) {
        this.bindingAccountParam = "binding_account=";
        this.actionName = actionName;
        this.requestAction = requestAction;
        this.responseCode = responseCode;
    }

    public String getActionName() {
        return actionName;
    }

    public String getBinding_account() {
        return bindingAccountParam;
    }

    /**
     * Synchronized on the constant, which keeps a concurrent setBinding_account from changing the
     * prefix in the middle of a build. The three binding constants share one format. For example,
     * FORGET_PASSWORD builds "msisdn=…&mplus_uid=…&binding_account=…&binding_action=" plus the
     * URL-encoded "reset". INFO matches no branch and returns null.
     */
    public synchronized String getParameter(Parameter parameter) {
        String parameters = null;
        try {
            if (this == REGISTER || this == UNREGISTER || this == CHKREGISTER) {
                parameters = "msisdn=" + parameter.getMsisdn() + "&mplus_uid=" + parameter.getMplus_uid() +
                        "&" + bindingAccountParam + parameter.getBinding_account() + "&binding_password=" + base64Encode(parameter.getBinding_password()) +
                        "&confirm_password=" + base64Encode(parameter.getConfirm_pwd()) + "&binding_action=" + urlEncode(requestAction);
            } else if (this == FORGET_PASSWORD) {
                parameters = "msisdn=" + parameter.getMsisdn() + "&mplus_uid=" + parameter.getMplus_uid() + "&" + bindingAccountParam + parameter.getBinding_account() +
                        "&binding_action=" + urlEncode(requestAction);
            } else if (this == CHANGE_PASSWORD) {
                parameters = "msisdn=" + parameter.getMsisdn() + "&mplus_uid=" + parameter.getMplus_uid() + "&" + bindingAccountParam + parameter.getBinding_account() +
                        "&binding_password=" + base64Encode(parameter.getBinding_password()) + "&new_password=" + base64Encode(parameter.getNew_pwd()) +
                        "&confirm_password=" + base64Encode(parameter.getConfirm_pwd()) + "&binding_action=" + urlEncode(requestAction);
            } else if (this == QUERY) {
                // QUERY sends userId, CNID and lang, with userId passed through
                // AppUtils.decryptPayload using ServerUrls.payloadKey.
                parameters = "userId=" + AppUtils.decryptPayload(ServerUrls.payloadKey, parameter.getMplus_uid()) + "&CNID=" + AppPreferences2.getSessionId() + "&lang=" + AppPreferences2.getLanguage();
            }
            // parameters is assigned only after the whole expression has been built. If any step
            // throws, the catch path therefore returns null rather than a partial string.
            return parameters;
        } catch (Exception e) {
        }
        return parameters;
    }

    /**
     * A null input throws on getBytes, which makes getParameter return null, for example when a
     * password was never set. For an input that was already URL-encoded, such as "a+b", the result
     * is "YSti".
     */
    public final synchronized String base64Encode(String input) {
        // NO_WRAP keeps the output on one line. getBytes uses the platform default charset.
        return Base64.encodeToString(input.getBytes(), Base64.NO_WRAP);
    }

    public int getResponse() {
        return responseCode;
    }

    public void setActionName(String actionName) {
        this.actionName = actionName;
    }

    public void setBinding_account(String bindingAccount) {
        bindingAccountParam = bindingAccount;
    }

    /**
     * Inputs that AppUtils.isBlank accepts become "". If encoding throws, "" is returned as well.
     */
    public static String urlEncode(String input) {
        try {
            if (AppUtils.isBlank(input)) {
                input = "";
            } else {
                input = AppUtils.urlEncode(input);
            }
            return input;
        } catch (Exception e) {
        }
        return "";
    }
}
