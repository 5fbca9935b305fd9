package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import com.ixvinix.talrenor.global.component.ServerUrls;

import java.util.Map;

import util.PreferenceHelper;

/**
 * Singleton holding one SharedPreferences file of per-account settings; almost every key is a
 * fixed prefix followed by the account id, so each account's values sit side by side in the same
 * file.
 */
public final class EnterprisePreferences {
    public static volatile EnterprisePreferences instance = null;
    public SharedPreferences preferences;
    /** The same store, under the name AccountManager2 reads it. */
    public SharedPreferences sharedPreferences;

    /** The store itself, for the keys that have no accessor of their own. */
    public SharedPreferences getSharedPreferences() {
        return preferences;
    }

    /**
     * Double-checked lazy creation; the field is volatile, and the instance is only published
     * after init has set preferences, so a caller never gets an object whose preferences is still
     * null from this thread's path. The first context passed wins; later contexts are ignored.
     */
    public static EnterprisePreferences getInstance(Context context) {
        if (instance == null) {
            synchronized (EnterprisePreferences.class) {
                if (instance == null) {
                    EnterprisePreferences enterprisePreferences = new EnterprisePreferences();
                    enterprisePreferences.init(context);
                    instance = enterprisePreferences;
                }
            }
        }
        return instance;
    }

    private void init(Context context) {
        if (preferences == null) {
            // The store is obtained through PreferenceHelper rather than
            // Context.getSharedPreferences, so every accessor depends on whatever that factory
            // returns.
            preferences = PreferenceHelper.getSharedPreferences(context, "MESSAGE_PLUS_PREFS_FOR_ENTERPRISE");
        }
        sharedPreferences = preferences;
    }

    /**
     * Removes a key synchronously with commit, so the removal is on disk before this returns; the
     * contains check skips the write when the key is absent.
     */
    public void removeKey(String key) {
        if (preferences.contains(key)) {
            Editor editor = preferences.edit();
            editor.remove(key);
            editor.commit();
        }
    }

    /**
     * 公司帳號移除
     */
    public void removeAccount(String key){
        // Clears only these four prefixes; the other per-account keys (passwords, FreeSwitch
        // values, feature flags) stay until their own clear methods are called.
        removeKey("cpbx_account_" + key);
        removeKey("cpbx_acc_public_" + key);
        removeKey("CPBX_BIAO_INFO_" + key);
        removeKey("ENABLE_LOCAL_SENTINEL_" + key);
    }

    /**
     * 移除公司帳號資料
     */
    public void removeAccountEntries(String accounts) {
        // Matches keys that end with the given id right after a key prefix, so keys of other
        // accounts whose id merely contains it are kept. The loop removes entries while iterating
        // over the map returned by getAll.
        Map<String, ?> prefsMap = preferences.getAll();
        for (Map.Entry<String, ?> entry : prefsMap.entrySet()) {
            String key = entry.getKey();
            // One account can own many keys under different prefixes; the suffix test catches
            // them all in one pass.
            if (isKeyOfAccount(key, accounts)) {
                //-- 達到清除同個帳號有多筆資料的效果
                removeKey(key);
            }

            //-- 移除 SELECTED_EA 如果值 == accounts
            if (key.equals("SELECTED_EA") && accounts.equals((String) entry.getValue())) {
                removeKey("SELECTED_EA");
            }
        }
    }

    private static boolean isKeyOfAccount(String key, String account) {
        if (!key.endsWith(account)) {
            return false;
        }
        String prefix = key.substring(0, key.length() - account.length());
        return prefix.endsWith("_") || prefix.equals("is_mandatory_app_version");
    }

    /**
     * The enterprise account the user is looking at; removeAccountEntries forgets it with its
     * account.
     */
    public void setSelectedEA(String ea) {
        preferences.edit().putString("SELECTED_EA", ea).apply();
    }

    public void setPbxCallNumber(String ea, String callNumber) {
        String key = "pbx_call_number_" + ea;
        // Stored through a shared helper; the matching clear goes through b_2.r with the same
        // prefix, so the prefix strings in a setter and its clear must stay identical.
        preferences.edit().putString(key, callNumber).apply();
    }

    public void clearPbxCallNumber(String ea) {
        removeKey("pbx_call_number_" + ea);
    }

    public void setPbxCallPrefix(String ea, String callPrefix) {
        String key = "pbx_call_prefix_" + ea;
        preferences.edit().putString(key, callPrefix).apply();
    }

    public void clearPbxCallPrefix(String ea) {
        removeKey("pbx_call_prefix_" + ea);
    }

    public String getPbxAddress(String ea) {
        String key = "pbx_address_" + ea;
        return preferences.getString(key, null);
    }

    public void setPbxAddress(String ea, String pbxAddress) {
        String key = "pbx_address_" + ea;
        preferences.edit().putString(key, pbxAddress).apply();
    }

    public void clearPbxAddress(String ea) {
        removeKey("pbx_address_" + ea);
    }

    public void setSentinelEnabled(String ea, boolean enabled) {
        String key = "ENABLE_SENTINEL_" + ea;
        Editor editor = preferences.edit();
        editor.putBoolean(key, enabled);
        editor.apply();
    }

    /** The local sentinel switch of the Cloud PBX settings (on unless turned off). */
    public boolean isLocalSentinelOn(String ea) {
        return preferences.getBoolean("ENABLE_LOCAL_SENTINEL_" + ea, true);
    }

    public void setLocalSentinelOn(String ea, boolean on) {
        preferences.edit().putBoolean("ENABLE_LOCAL_SENTINEL_" + ea, on).apply();
    }

    public void clearSentinelEnabled(String ea) {
        removeKey("ENABLE_SENTINEL_" + ea);
    }

    public boolean isOpenAddressBook(String ea) {
        String key = "is_open_address_book_" + ea;
        // Address book access defaults to open when the account has no stored value, unlike the
        // other flags here, which default to false.
        return preferences.getBoolean(key, true);
    }

    public boolean isOpenShareMessage(String ea) {
        String key = "is_open_share_message_" + ea;
        return preferences.getBoolean(key, false);
    }

    public void clearPbxDomain(String ea) {
        removeKey("pbx_domain_" + ea);
    }

    public void clearForceWatermark(String ea) {
        removeKey("is_force_watermark_" + ea);
    }

    public boolean isForceWatermark(String ea) {
        String key = "is_force_watermark_" + ea;
        return preferences.getBoolean(key, false);
    }

    public void setForceWatermark(String ea, boolean isForce) {
        String key = "is_force_watermark_" + ea;
        preferences.edit().putBoolean(key, isForce).apply();
    }

    /**
     * 刪除密碼
     */
    public void clearCpbxPassword(String ea) {
        removeKey("cpbx_pw_" + ea);
    }

    /**
     * 設定公司帳號推播更新時間
     */
    public void setCpbxPushUpdateTime(String ea, Long updateTime){
        String key = "cpbx_PUSH_UPDATE_TIME_" + ea;
        Editor editor = preferences.edit();
        editor.putLong(key, updateTime);
        editor.apply();
    }

    public void setCpbxEaId(String ea, String ea_Id) {
        // Stored encrypted; getCpbxEaId reverses this with ServerUrls.apiKey, so encrypt and
        // decrypt must keep using matching keys or stored values become unreadable.
        String encryptedEaId = crypto.StringUtils.encrypt(ea_Id);
        String key = "cpbx_ea_Id_" + ea;
        preferences.edit().putString(key, encryptedEaId).apply();
    }

    public void clearCpbxEaId(String ea) {
        removeKey("cpbx_ea_Id_" + ea);
    }

    public String getCpbxEaId(String ea) {
        String key = "cpbx_ea_Id_" + ea;
        String eaId = preferences.getString(key, null);
        // A missing key yields null, which is handed to decrypt as is.
        return crypto.StringUtils.decrypt(eaId, ServerUrls.apiKey);
    }

    public void setCpbxSipPassword(String ea, String sipPassword) {
        String encryptedSipPassword = crypto.StringUtils.encrypt(sipPassword);
        String key = "cpbx_SIP_PASSWORD_" + ea;
        preferences.edit().putString(key, encryptedSipPassword).apply();
    }

    /**
     * 設定公司帳號
     */
    public void setCpbxAccount(String ea, String account) {
        String encryptedAccount = crypto.StringUtils.encrypt(account);
        String key = "cpbx_account_" + ea;
        preferences.edit().putString(key, encryptedAccount).apply();
    }

    /**
     * 設定公司帳號密碼
     */
    public void setCpbxPassword(String ea, String pw) {
        String encryptedPassword = crypto.StringUtils.encrypt(pw);
        String key = "cpbx_pw_" + ea;
        preferences.edit().putString(key, encryptedPassword).apply();
    }

    public void setMplusMeetEnabled(String ea, boolean status) {
        String key = "is_enable_mplus_meet_" + ea;
        Editor editor = preferences.edit();
        editor.putBoolean(key, status);
        editor.apply();
    }

    public boolean isMplusMeetEnabled(String ea) {
        String key = "is_enable_mplus_meet_" + ea;
        return preferences.getBoolean(key, false);
    }

    public void clearMplusMeetEnabled(String ea) {
        removeKey("is_enable_mplus_meet_" + ea);
    }

    /**
     * 公司帳號是否為公用
     */
    public boolean isCpbxAccPublic(String ea) {
        String key = "cpbx_acc_public_" + ea;
        // Any value other than exactly "N", including a missing key, counts as public.
        return !"N".equals(preferences.getString(key, null));
    }

    public void setCpbxAccPublic(String ea, String isPublic) {
        String key = "cpbx_acc_public_" + ea;
        Editor editor = preferences.edit();
        editor.putString(key, isPublic);
        editor.apply();
    }

    /**
     * 確認公司電話功能是否啟用
     */
    public boolean isPbxEnabled(String ea) {
        String key = "is_enable_pbx_" + ea;
        return preferences.getBoolean(key, false);
    }

    /**
     * 確認傳統電話功能是否啟用
     */
    public boolean isPstnEnabled(String ea) {
        String key = "is_enable_pstn_" + ea;
        return preferences.getBoolean(key, false);
    }

    public void clearPstnEnabled(String ea) {
        removeKey("is_enable_pstn_" + ea);
    }

    public void setHrAttendanceEnabled(String ea, boolean status) {
        String key = "ENABLE_HR_ATTENDANCE_" + ea;
        Editor editor = preferences.edit();
        editor.putBoolean(key, status);
        editor.apply();
    }

    /** Whether the enterprise account ea has HR attendance, as setHrAttendanceEnabled stored it. */
    public boolean isHrAttendanceEnable(String ea) {
        return preferences.getBoolean("ENABLE_HR_ATTENDANCE_" + ea, false);
    }

    public void clearHrAttendance(String ea) {
        removeKey("ENABLE_HR_ATTENDANCE_" + ea);
    }

    public void setShowTransfer(String ea, boolean isShow) {
        String key = "is_show_transfer_" + ea;
        preferences.edit().putBoolean(key, isShow).apply();
    }

    public void clearShowTransfer(String ea) {
        removeKey("is_show_transfer_" + ea);
    }

    /**
     * 是否為獨立帳號
     */
    public boolean isIsolation(String ea) {
        String key = "is_isolation_" + ea;
        return preferences.getBoolean(key, false);
    }

    public void setIsolation(String ea, boolean status) {
        String key = "is_isolation_" + ea;
        Editor editor = preferences.edit();
        editor.putBoolean(key, status);
        editor.apply();
    }

    public void clearIsolation(String ea) {
        removeKey("is_isolation_" + ea);
    }

    /**
     * 取得企業管理者帳號
     */
    public String getEnterpriseManagerAccounts() {
        String accounts = null;
        if (preferences.contains("ENTERPRISE_MANAGER_ACCOUNTS")) {
            accounts = preferences.getString("ENTERPRISE_MANAGER_ACCOUNTS", null);
        }
        return accounts;
    }

    /**
     * 儲存企業管理者帳號
     */
    public void setEnterpriseManagerAccounts(String accounts) {
        // Any exception during the write is swallowed, so a failed save is not reported to the
        // caller.
        try {
            Editor editor = preferences.edit();
            editor.putString("ENTERPRISE_MANAGER_ACCOUNTS", accounts);
            editor.apply();
        } catch (Exception e) {
        }
    }

    /**
     * 設定FreeSwitch 帳號
     *
     * @param ea 企業帳號
     */
    public void setFreeSwitchAccount(String ea, String account) {
        String encryptedAccount = crypto.StringUtils.encrypt(account);
        String key = "freeSwitch_account_" + ea;
        preferences.edit().putString(key, encryptedAccount).apply();
    }

    public void setFsPushUpdateTime(String ea, Long updateTime){
        String key = "FS_PUSH_UPDATE_TIME_" + ea;
        Editor editor = preferences.edit();
        editor.putLong(key, updateTime);
        editor.apply();
    }

    /**
     * 取得FreeSwitch 帳號
     *
     * @param ea 企業帳號
     */
    public String getFreeSwitchAccount(String ea) {
        String key = "freeSwitch_account_" + ea;
        String account = preferences.getString(key, null);
        return crypto.StringUtils.decrypt(account, ServerUrls.apiKey);
    }

    /**
     * 釋出FreeSwitch 帳號儲存空間
     *
     * @param ea 企業帳號
     */
    public void clearFreeSwitchAccount(String ea) {
        removeKey("freeSwitch_account_" + ea);
    }

    /**
     * 設定FreeSwitch密碼
     *
     * @param ea       企業帳號
     */
    public void setFreeSwitchPassword(String ea, String password) {
        String encryptedPassword = crypto.StringUtils.encrypt(password);
        String key = "freeSwitch_password_" + ea;
        preferences.edit().putString(key, encryptedPassword).apply();
    }

    /**
     * 取得FreeSwitch密碼
     *
     * @param ea 企業帳號
     */
    public String getFreeSwitchPassword(String ea) {
        String key = "freeSwitch_password_" + ea;
        String password = preferences.getString(key, null);
        return crypto.StringUtils.decrypt(password, ServerUrls.apiKey);
    }

    /**
     * 釋出FreeSwitch密碼儲存空間
     *
     * @param ea 企業帳號
     */
    public void clearFreeSwitchPassword(String ea) {
        removeKey("freeSwitch_password_" + ea);
    }

    /**
     * 設定FreeSwitch ea_Id
     *
     * @param ea       企業帳號
     */
    public void setFreeSwitchEaId(String ea, String ea_Id) {
        String encryptedEaId = crypto.StringUtils.encrypt(ea_Id);
        String key = "freeSwitch_ea_Id_" + ea;
        preferences.edit().putString(key, encryptedEaId).apply();
    }

    /**
     * 取得FreeSwitch ea_Id
     *
     * @param ea 企業帳號
     */
    public String getFreeSwitchEaId(String ea) {
        String key = "freeSwitch_ea_Id_" + ea;
        String eaId = preferences.getString(key, null);
        return crypto.StringUtils.decrypt(eaId, ServerUrls.apiKey);
    }

    /**
     * 釋出FreeSwitch ea_Id儲存空間
     *
     * @param ea 企業帳號
     */
    public void clearFreeSwitchEaId(String ea) {
        removeKey("freeSwitch_ea_Id_" + ea);
    }

    public void setFreeSwitchPublic(String ea, String isPublic) {
        String key = "freeSwitch_public_" + ea;
        Editor editor = preferences.edit();
        editor.putString(key, isPublic);
        editor.apply();
    }

    /**
     * freeSwitch是否為公用
     */
    public boolean isFreeSwitchPublic(String ea) {
        String key = "freeSwitch_public_" + ea;
        // Same rule as isCpbxAccPublic: only "N" means not public, and absence means public.
        return !"N".equals(preferences.getString(key, null));
    }

    public void clearFreeSwitchPublic(String ea) {
        removeKey("freeSwitch_public_" + ea);
    }

    public String getPbxDomain(String ea) {
        String key = "pbx_domain_" + ea;
        return preferences.getString(key, null);
    }

    public void setPbxDomain(String ea, String domain) {
        String key = "pbx_domain_" + ea;
        preferences.edit().putString(key, domain).apply();
    }

    /**
     * 取得公司電話主帳號
     */
    public String getCpbxAccount(String ea) {
        String key = "cpbx_account_" + ea;
        String account = preferences.getString(key, null);
        return crypto.StringUtils.decrypt(account, ServerUrls.apiKey);
    }

    /**
     * 取得助理帳號 (the enterprise account's assistant account), from the store that getInstance
     * opened.
     */
    public static String getAssistantAccount2(String ea) {
        String account = instance.preferences.getString("assistant_account_" + ea, null);
        return crypto.StringUtils.decrypt(account, ServerUrls.apiKey);
    }

    /** The account's Cloud PBX number: its company phone main account. */
    public String getCloudPbxNumber(String ea) {
        return getCpbxAccount(ea);
    }

    /**
     * 取得公司電話主帳號密碼
     */
    public String getCpbxPassword(String ea) {
        String key = "cpbx_pw_" + ea;
        String pw = preferences.getString(key, null);
        return crypto.StringUtils.decrypt(pw, ServerUrls.apiKey);
    }

    public void setScreenshotLock(String ea, String screenshotLock) {
        String key = "SCREENSHOTLOCK_" + ea;
        preferences.edit().putString(key, screenshotLock).apply();
    }

    public void clearScreenshotLock(String ea) {
        removeKey("SCREENSHOTLOCK_" + ea);
    }

    public void setTransFile(String ea, boolean isTransFile) {
        String key = "is_trans_file_" + ea;
        preferences.edit().putBoolean(key, isTransFile).apply();
    }

    public void clearTransFile(String ea) {
        removeKey("is_trans_file_" + ea);
    }

    /**
     * 設定是否顯示全部通訊錄
     */
    public void setShowAddressBookAll(String ea, boolean isShow) {
        String key = "is_show_Address_book_all_" + ea;
        preferences.edit().putBoolean(key, isShow).apply();
    }

    /**
     * 清除是否顯示全部通訊錄
     */
    public void clearShowAddressBookAll(String ea) {
        removeKey("is_show_Address_book_all_" + ea);
    }

    /**
     * 取得Logo
     *
     * @return String fileName
     */
    public String getLogoPath(String ea) {
        String key = "logo_path_" + ea;
        String logoPath = preferences.getString(key, null);
        // Read through decrypt, so whatever writes logo_path_ must store the encrypted form.
        return crypto.StringUtils.decrypt(logoPath, ServerUrls.apiKey);
    }

    /**
     * 設定是否強制升級
     */
    public void setMandatoryAppVersion(String ea, boolean isUpdate) {
        // This prefix has no trailing underscore, unlike the others, so the account id follows
        // "version" directly; the clear method repeats the same prefix to match.
        String key = "is_mandatory_app_version" + ea;
        Editor editor = preferences.edit();
        editor.putBoolean(key, isUpdate);
        editor.apply();
    }

    /**
     * 清除是否強制升級
     */
    public void clearMandatoryAppVersion(String ea) {
        removeKey("is_mandatory_app_version" + ea);
    }

    /**
     * 設定是否顯示禮物功能
     */
    public void setIsEnableGift(String ea, boolean isEnableGift) {
        String key = "isShowGift_" + ea;
        preferences.edit().putBoolean(key, isEnableGift).apply();
    }

    public void clearShowGift(String ea) {
        removeKey("isShowGift_" + ea);
    }

    /**
     * 設定是否啟用建立群組功能
     */
    public void setEnableCreateGroup(String ea, boolean status) {
        String key = "is_enable_create_group_" + ea;
        Editor editor = preferences.edit();
        editor.putBoolean(key, status);
        editor.apply();
    }

    public boolean getEnableCreateGroup(String ea) {
        return preferences.getBoolean("is_enable_create_group_" + ea, false);
    }

    public void clearEnableCreateGroup(String ea) {
        removeKey("is_enable_create_group_" + ea);
    }

    public void setWatermarkText(String ea, String text) {
        String key = "WATERMARK_TEXT_" + ea;
        Editor editor = preferences.edit();
        editor.putString(key, text);
        editor.apply();
    }

    public void clearWatermarkText(String ea) {
        removeKey("WATERMARK_TEXT_" + ea);
    }

    public void setVoipCodec(String ea, String codec) {
        String key = "VOIP_CODEC_" + ea;
        preferences.edit().putString(key, codec).apply();
    }

    public void clearVoipCodec(String ea) {
        removeKey("VOIP_CODEC_" + ea);
    }

    /** The codec list ("opus/48000,PCMU/8000") the account's calls may use; null when none is set. */
    public String getVoIPCodec(String ea) {
        return preferences.getString("VOIP_CODEC_" + ea, null);
    }

    // The Cloud PBX sign-in of an account, as CloudPBXAccountHelper keeps and clears it.

    public void clearCpbxAccount(String ea) {
        removeKey("cpbx_account_" + ea);
    }

    /** Drops the stored Cloud PBX password. */
    public void clearCredentials(String ea) {
        clearCpbxPassword(ea);
    }

    /** Drops the SIP password of this device: the account is no longer signed in. */
    public void clearLoginState(String ea) {
        removeKey("cpbx_SIP_PASSWORD_" + ea);
    }

    /** Drops the time the push token was last sent, so the next check sends it again. */
    public void clearAuthState(String ea) {
        removeKey("cpbx_PUSH_UPDATE_TIME_" + ea);
    }

    /** When the push token was last sent to the Cloud PBX (0: never). */
    public long getLastUpdateTime(String ea) {
        return preferences.getLong("cpbx_PUSH_UPDATE_TIME_" + ea, 0L);
    }

    /** Set while a stored sign-in is being replayed, so no login page is pushed meanwhile. */
    public boolean isAutoLoginPending(String ea) {
        return preferences.getBoolean("cpbx_AUTO_LOGIN_" + ea, false);
    }

    /** The biometric sign-in data: {account: {iv, text}}. */
    public void saveBiaoAuthJson(String ea, String json) {
        preferences.edit().putString("CPBX_BIAO_INFO_" + ea, json).apply();
    }

    public String getBiaoAuthJson(String ea) {
        return preferences.getString("CPBX_BIAO_INFO_" + ea, null);
    }

    public void clearBiaoAuth(String ea) {
        removeKey("CPBX_BIAO_INFO_" + ea);
    }

    /** When the FreeSwitch push token was last sent (0: never). */
    public long getFsPushUpdateTime(String ea) {
        return preferences.getLong("FS_PUSH_UPDATE_TIME_" + ea, 0L);
    }
}
