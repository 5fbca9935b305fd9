/*
 * Holds the request fields for the binding-account calls and is read by ApiType.getParameter.
 * Every setter except setLang URL-encodes its input as UTF-8 before storing it, so the getters
 * return values that are already encoded. The fields are public, so a direct write skips that
 * encoding.
 */
package com.ixvinix.talrenor.ui.mplusaccount.component;

import app.util.AppUtils;

import java.net.URLEncoder;

public class Parameter {

    public String msisdn;

    public String mplusUid;

    public String bindingAccount;

    public String bindingPassword;

    public String confirmPassword;

    public String newPassword;

    public String lang;

    /**
     * The non-password fields start as "", while the three passwords start as null. A password
     * that is never set therefore stays null.
     */
    public Parameter() {
        msisdn = "";
        mplusUid = "";
        bindingAccount = "";
        String unsetPassword = null;
        bindingPassword = unsetPassword;
        confirmPassword = unsetPassword;
        newPassword = unsetPassword;
        lang = "";
    }

    /**
     * Blank input becomes "". Otherwise the value is UTF-8 form-encoded, so "a b" becomes "a+b"
     * and "@" becomes "%40". An encoding exception also yields "".
     */
    public static String urlEncode(String input) {
        try {
            if (AppUtils.isBlank(input)) {
                input = "";
            } else {
                input = URLEncoder.encode(input, "utf-8");
            }
            return input;
        } catch (Exception e) {
        }
        return "";
    }

    public String getBinding_account() {
        return bindingAccount;
    }

    public String getBinding_password() {
        return bindingPassword;
    }

    public String getConfirm_pwd() {
        return confirmPassword;
    }

    public String getLang() {
        return lang;
    }

    public String getMplus_uid() {
        return mplusUid;
    }

    public String getMsisdn() {
        return msisdn;
    }

    public String getNew_pwd() {
        return newPassword;
    }

    public void setBinding_account(String input) {
        bindingAccount = urlEncode(input);
    }

    public void setBinding_password(String input) {
        bindingPassword = urlEncode(input);
    }

    public void setConfirm_pwd(String input) {
        confirmPassword = urlEncode(input);
    }

    /**
     * lang is stored as given, without encoding.
     */
    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMplus_uid(String input) {
        mplusUid = urlEncode(input);
    }

    public void setMsisdn(String input) {
        msisdn = urlEncode(input);
    }

    public void setNew_pwd(String input) {
        newPassword = urlEncode(input);
    }

    @Override
    public String toString() {
        // The password fields are left out of the string, so it holds only msisdn, mplus_uid,
        // binding_account and lang.
        StringBuilder sb = new StringBuilder("Parameter [msisdn=");
        sb.append(msisdn);
        sb.append(", mplus_uid=");
        sb.append(mplusUid);
        sb.append(", binding_account=");
        sb.append(bindingAccount);
        sb.append(", lang=");
        sb.append(lang);
        sb.append("]");
        return sb.toString();
    }
}
