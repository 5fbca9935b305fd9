/*
 * Wraps the private "MESSAGE_PLUS_PREFS_FOR_APPLICATION" store as a lazily built shared instance,
 * and adds static methods that forward account, device and display queries to AppPreferences2.
 * Instance methods use the store directly: the QR domain lookups parse the JSON array under
 * "QR_DOMAIN" on every call, and the app lock keeps its password in a static cache backed by
 * "MPLUS_LOCK_PW". getInstance must run before any instance method, since it is the only place
 * that sets preferences.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.compose.ui.util.ListUtilsKt;

import com.google.gson.Gson;
import com.ixvinix.talrenor.api.json.QRDomainJson;

import java.util.List;

public final class AppPreferences {

    public static AppPreferences instance = null;

    /**
     * Double-checked lazy creation: only the first call's Context opens the store, and later calls
     * get the same object whatever Context they pass.
     */
    public static AppPreferences getInstance(Context application) {
        if (instance == null) {
            synchronized (AppPreferences.class) {
                if (instance == null) {
                    AppPreferences ret = new AppPreferences();

                    if (ret.preferences == null) {
                        ret.preferences = application.getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_APPLICATION", Context.MODE_PRIVATE);
                    }
                    instance = ret;
                }
            }
        }
        return instance;
    }

    /**
     * Set once by getInstance; the instance methods below use it without a null check.
     */
    public SharedPreferences preferences;

    /** The store itself, for the keys that have no accessor of their own. */
    public SharedPreferences getSharedPreferences() {
        return preferences;
    }
    /**
     * Lock password cache shared by all instances because it is static; null or empty makes
     * getLockPassword read the store again.
     */
    public static String lockPassword = null;
    public static int sentinel = -1;
    /** The group size limit of the new group mechanism, as the server's GRP option last set it. */
    public static int groupNewMechanismLimit = 0;

    /** The app language code; it is kept in AppPreferences2's "LANGUAGE" entry. */
    public static String getLanguage() {
        return AppPreferences2.getLanguage();
    }

    /** The account values kept in AppPreferences2, read here by the older callers. */
    public static String getUserId() {
        return AppPreferences2.getUserId();
    }

    /**
     * The new friends section stays hidden until the first login's sync is over: then every
     * friend would show as new.
     */
    public static boolean shouldHideNewFriend() {
        return AppPreferences2.isFirstLogin();
    }

    public static String getImei() {
        return AppPreferences2.getImei();
    }

    /** Caches the device id; the caller stores it, encrypted, under "IMEI" itself. */
    public static void setImei(String imei) {
        AppPreferences2.imei = imei;
    }

    public static SharedPreferences getMessagePrefs() {
        // Hands back AppPreferences2's messagePrefs field as it stands, with no opening or null
        // check here.
        return AppPreferences2.messagePrefs;
    }

    public static String getDeviceUid() {
        return AppPreferences2.getDeviceUid();
    }

    public static String getSessionId() {
        return AppPreferences2.getSessionId();
    }

    public static String getMobileType() {
        return AppPreferences2.getMobileType();
    }

    public static int getHeadshot() {
        return AppPreferences2.getHeadshot();
    }

    public static String getTcpIp() {
        return AppPreferences2.getTcpIp();
    }

    public static String getCountryCode() {
        return AppPreferences2.getCountryCode();
    }

    public static String getMsisdn() {
        return AppPreferences2.getMsisdn();
    }

    public static void setCountryCodeAndMsisdn(String countryCode, String msisdn) {
        AppPreferences2.setCountryCodeAndMsisdn(countryCode, msisdn);
    }

    public static String getAKey(String userId) {
        return AppPreferences2.getAKey(userId);
    }

    public static boolean isAccountReady() {
        return AppPreferences2.isAccountReady();
    }

    public static boolean isTransactionBeenChecked() {
        return AppPreferences2.isTransactionBeenChecked();
    }

    public static boolean init(Context context) {
        return AppPreferences2.init(context);
    }

    public static float getDisplayDensity() {
        return AppPreferences2.getDisplayDensity();
    }

    public static String getDpiName(boolean allowXxhdpi) {
        return AppPreferences2.getDpiName(allowXxhdpi);
    }

    public static long getResourceTime() {
        return AppPreferences2.getResourceTime();
    }

    public static String getNickname() {
        return AppPreferences2.getNickname();
    }

    public static String getCountryCodeMsisdn() {
        // A null from AppPreferences2 becomes "", so this method never returns null.
        String countryCodeMsisdn = AppPreferences2.getCountryCodeMsisdn();
        return countryCodeMsisdn == null ? "" : countryCodeMsisdn;
    }

    public static String getBindingAccount() {
        return AppPreferences2.getBindingAccount();
    }

    public static String getDpi() {
        return AppPreferences2.getDpi();
    }

    public static String getLastAppVersion() {
        return AppPreferences2.getLastAppVersion();
    }

    /**
     * Returns the eaUserId of the first stored entry whose domain contains the argument, or null
     * when "QR_DOMAIN" is missing or empty or no entry matches; the JSON is parsed again on every
     * call.
     */
    public String getQrDomain(String domain) {
        String json = preferences.getString("QR_DOMAIN", null);

        if (!TextUtils.isEmpty(json)) {
            List<QRDomainJson> list = new Gson().fromJson(json, new QrDomainListTypeToken().getType());
            // contains is a substring test: a stored domain "a.b.c" matches the argument "b", and
            // when several entries match, the earliest in the list wins.
            QRDomainJson qrDomainJson = ListUtilsKt.fastFirstOrNull(list, (it) -> it.getDomain().contains(domain));

            if (qrDomainJson != null) {
                return qrDomainJson.getEaUserId();
            }
        }
        return null;
    }

    /**
     * True when one of the stored QR domains belongs to the enterprise account userId (the user
     * came to it through its QR code).
     */
    public boolean hasUserId(String userId) {
        // Reads the same "QR_DOMAIN" array as getQrDomain but compares eaUserId by exact equality;
        // false when nothing is stored.
        String json = preferences.getString("QR_DOMAIN", null);
        if (!TextUtils.isEmpty(json)) {
            List<QRDomainJson> list = new Gson().fromJson(json, new QrDomainListTypeToken().getType());
            return ListUtilsKt.fastFirstOrNull(list, (it) -> it.getEaUserId().equals(userId)) != null;
        }
        return false;
    }

    public String getLockPassword() {
        // The store is read only while the cache is null or empty, and "" is the default, so with
        // no lock password set the store is read on every call and "" comes back.
        if (TextUtils.isEmpty(lockPassword)) {
            lockPassword = preferences.getString("MPLUS_LOCK_PW", "");
        }
        return lockPassword;
    }

    public boolean isLocked() {
        // Locked means a non-empty password is cached or stored; the flag written by
        // setLockEnabled plays no part here.
        return !TextUtils.isEmpty(getLockPassword());
    }

    public void setLockPassword(String lockPassword) {
        // this.lockPassword is the static cache, so every instance sees the new value at once,
        // before the store is written.
        this.lockPassword = lockPassword;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("MPLUS_LOCK_PW", this.lockPassword);
        // commit writes synchronously on the calling thread and returns only after the write,
        // unlike apply.
        editor.commit();

    }

    public void setLockQuitLastTime(long systemElapsedRealtime) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong("MPLUS_LOCK_QUIT_LAST_TIME", systemElapsedRealtime);
        editor.commit();

    }

    public void setLockEnabled(boolean mplusislocked) {
        SharedPreferences.Editor editor = preferences.edit();
        // The key "MPLUSISNULOCK" is used as it stands; any reader of this flag must use the same
        // string.
        editor.putBoolean("MPLUSISNULOCK", mplusislocked);
        editor.commit();

    }

    public void setUnlockByBiometric(boolean it) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("MPLUS_UNLOCK_BY_BIOMETRIC", it);
        editor.commit();
    }

    /** When the last password-reset request was sent (the cooldown of the forgot-password screens). */
    public long getCpbxRequestResetPwdTime() {
        // 0 when no reset request was ever recorded.
        return preferences.getLong("CPBX_REQUEST_RESET_PWD_LAST_TIME", 0);
    }

    public void setCpbxRequestResetPwdTime(long time) {
        // apply saves in the background, unlike the commit calls of the lock setters above.
        preferences.edit().putLong("CPBX_REQUEST_RESET_PWD_LAST_TIME", time).apply();
    }
}
