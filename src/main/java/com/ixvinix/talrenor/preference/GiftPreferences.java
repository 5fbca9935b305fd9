/*
 * Holds login and invoice settings in one store opened by getInstance: whether the next TWM login
 * is the first, the TWM account and auth type, and the invoice e-mail. The account and e-mail are
 * written through crypto.StringUtils.encrypt and read back with decrypt and ServerUrls.apiKey; the
 * other values are plain strings. Marking a first login with "Y" also sets IS_QUERY_OPERATOR to
 * "Y".
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixvinix.talrenor.global.component.ServerUrls;

import java.util.Map;

import util.PreferenceHelper;

public final class GiftPreferences {
    public static GiftPreferences instance = null;
    public SharedPreferences preferences;

    /**
     * The first context passed opens the store; later calls return the same instance whatever
     * context they pass.
     */
    public static GiftPreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (GiftPreferences.class) {
                if (instance == null) {
                    GiftPreferences giftPreferences = new GiftPreferences();
                    giftPreferences.init(context);
                    instance = giftPreferences;
                }
            }
        }
        return instance;
    }

    /** The store itself, for the keys that have no accessor of their own. */
    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    /**
     * Same object as getSharedPreferences; both return the store opened in init.
     */
    public SharedPreferences getPrefs() {
        return preferences;
    }

    private void init(Context context) {
        if (preferences == null) {
            preferences = PreferenceHelper.getSharedPreferences(context, "MESSAGE_PLUS_PREFS_FOR_GIFT");
        }
    }

    /**
     * Reads every entry's key and value without using them; any exception from the store is caught
     * and dropped.
     */
    public void scanAll() {
        try {
            Map<String, ?> prefsMap = preferences.getAll();
            for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
                String key = entry.getKey();
                entry.getValue();
            }
        } catch (Exception e) {
        }
    }

    /**
     * 取得是否為首次登入
     */
    public String getTwmAuthFirstLogin() {
        // Defaults to "Y", so a store that never held this key reads as a first login.
        return preferences.getString("IS_TWM_AUTH_FIRST_LOGIN", "Y");
    }

    /**
     * 儲存是否為首次登入
     */
    public void setTwmAuthFirstLogin(String isFirstLogin) {
        Editor editor = preferences.edit();
        editor.putString("IS_TWM_AUTH_FIRST_LOGIN", isFirstLogin);
        editor.apply();

        //-- 設定值為 'Y' 時, 一併將 IS_QUERY_OPERATOR 設為 'Y'
        if (isFirstLogin.equals("Y")) {
            preferences.edit().putString("IS_QUERY_OPERATOR", "Y").apply();
        }
    }

    public void setTWMAuthFirstLogin(String isFirstLogin) {
        setTwmAuthFirstLogin(isFirstLogin);
    }

    /**
     * The TWM account last used to log in, kept encrypted like the invoice e-mail.
     */
    public String getTWMAuthAccount() {
        return crypto.StringUtils.decrypt(preferences.getString("TWM_AUTH_ACCOUNT", null), ServerUrls.apiKey);
    }

    public void saveTwmAuthAccount(String account) {
        preferences.edit().putString("TWM_AUTH_ACCOUNT", crypto.StringUtils.encrypt(account)).apply();
    }

    /**
     * 取得 TWM 認證類型
     */
    public String getTwmAuthType() {
        // Defaults to "1" when no type has been stored.
        return preferences.getString("TWM_AUTH_TYPE", "1");
    }

    /**
     * 取得綁定電子信箱
     */
    public String getInvoiceEmail() {
        String encryptedEmail = preferences.getString("INVOICE_EMAIL", null);
        return crypto.StringUtils.decrypt(encryptedEmail, ServerUrls.apiKey);
    }

    /**
     * 設定電子信箱
     */
    public void setInvoiceEmail(String email) {
        String encryptedEmail = crypto.StringUtils.encrypt(email);
        preferences.edit().putString("INVOICE_EMAIL", encryptedEmail).apply();
    }
}
