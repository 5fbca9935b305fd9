/*
 * Keeps the app's settings in two SharedPreferences stores that init opens: a message store and a
 * status store, each also reachable through several alias fields. Many getters check a static
 * field first and read the store only while that field still holds its unset marker (null, empty,
 * -1 or 0.0f), so later reads come from memory. Where a setter exists for such a cached value, it
 * updates both the field and the store. The MPID, the msisdn, the combined country code and
 * msisdn, the IMEI and the binding account are written with StringUtils.encrypt and read back with
 * StringUtils.decrypt and ServerUrls.apiKey. init must run before any accessor that dereferences a
 * store, because both store fields start null.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import callbacks.PermissionRequester;
import crypto.StringUtils;
import app.util.AppUtils;
import util.PreferenceHelper;

import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.ui.more.component.NotifyMode;

import java.util.Map;

public abstract class AppPreferences2 {
    /**
     * Monitor held by init while it opens the stores, so two threads running init at once cannot
     * each open and assign a separate instance.
     */
    public static final Object lock = new Object();
    /**
     * Null means not yet read from the status store; isStaticStickerPreviewEnabled fills it on
     * first use.
     */
    public static Boolean staticStickerPreviewEnabled = null;
    public static String lastAppVersion = null;
    public static String lastServerVersion = null;
    /**
     * The MESSAGE_PLUS_PREFS store, opened by init. Until then it is null, and any accessor here
     * that uses it without a null check throws NullPointerException.
     */
    public static SharedPreferences messagePrefs = null;
    /**
     * The MESSAGE_PLUS_PREFS_FOR_STATUS store, opened by init alongside messagePrefs.
     */
    public static SharedPreferences statusPrefs = null;
    /** messagePrefs under the other names its callers use (the start flow, the sort tables). */
    public static SharedPreferences prefs = null;
    /**
     * init points this at the same object as messagePrefs, so writes through either name land in
     * one store.
     */
    public static SharedPreferences settingsPrefs = null;
    /**
     * Another alias that init sets to messagePrefs; the letter-id accessors use it.
     */
    public static SharedPreferences userPrefs = null;
    /** statusPrefs under the names the sort tables, stickers and call settings use. */
    public static SharedPreferences statePrefs = null;
    /**
     * Alias that init sets to statusPrefs.
     */
    public static SharedPreferences preferences = null;
    public static SharedPreferences sharedPreferences = null;
    /** "Y" once the language changed, until the tables that depend on it were rebuilt. */
    public static String languageChange = null;
    public static boolean needUpdatePromotion = false;
    /**
     * -1 means not yet read; isTransactionBeenChecked replaces it with 0 or the stored integer.
     */
    public static int transactionBeenChecked = -1;
    /** Cached "BIND_EMAIL_NEVER_ASK" (1: ask); -1 until read. */
    public static int bindEmailNeverAsk = -1;

    public static Boolean animationStickerPreviewEnabled = null;

    /**
     * Null until getPromotionOrders or setPromotionOrders fills it.
     */
    public  static String promotionOrders = null;
    public  static String promotionRemoveOrders = null;

    public static String reservedString = null;
    public static String reservedStringN = null;
    public static String reservedStringP = null;
    public static String reservedStringO = null;
    public static String reservedStringZ = null;
    public static Boolean reservedFlag = null;

    /**
     * -1 marks unread; getHeadshot loads it with a default of 0.
     */
    public static int headshot = -1;
    /** The user's own phone operator, as the server last told it ("SELF_OPERATOR"). */
    public static int selfOperator = -1;
    /**
     * -1 marks unread; getKeypadType parses it from text on first use.
     */
    public static int keypadType = -1;
    public static int reservedIntJ = -1;
    public static int pendingInt = -1;

    /**
     * The last value saved by setGetUserInfoLastTime, also stored as GETUSERINFO_LASTTIME. It
     * stays 0 until that setter runs in this process, because no getter loads it.
     */
    public static long getUserInfoLastTime = 0L;


    public static String userId = null;
    /**
     * Uses commit, not apply, so the id is written to disk before the method returns. The cache
     * field changes only after the write.
     */
    public static void setUserId(String value) {
        final SharedPreferences.Editor editor = messagePrefs.edit();

        editor.putString("userId", value);
        editor.commit();
        AppPreferences2.userId = value;
    }
    /** The signed-in user's own id (the same value as getUserId). */
    public static String getMyUserId() {
        return getUserId();
    }

    public static String getUserId() {
        // Whenever AppUtils.isBlank reports the cached value blank (it starts null), the store is
        // read again with an empty-string default. A value that stays blank is therefore re-read
        // on every call.
        if (AppUtils.isBlank(userId)) {
            userId = messagePrefs.getString("userId", "");
        }
        return (userId);
    }

    public static String nickname = null;
    public static void setNickname(String value) {
        nickname = value;
        // apply writes in the background; the field already holds the new name, so readers in this
        // process see it at once.
        messagePrefs.edit().putString("NICKNAME", value).apply();
    }
    public static String getNickname() {
        // Only null triggers a load, so an empty nickname read once stays cached. getUserId
        // behaves differently and retries while its value is blank.
        if (nickname == null) {
            nickname = messagePrefs.getString("NICKNAME", "");
        }
        return (nickname);
    }

    public static String statusMsg = null;

    public static String sessionId = null;
    public static void setMpid(String value) {
        // Only the encrypted form is stored, and no field caches the MPID, so getMpid decrypts on
        // every call.
        final String encryptedMpid = StringUtils.encrypt(value);
        messagePrefs.edit().putString("MPID", encryptedMpid).apply();
    }

    public static String getMpid() {
        String storedMpid;
        // A missing or empty value is returned as the empty string without being passed to
        // decrypt.
        if (TextUtils.isEmpty(storedMpid = messagePrefs.getString("MPID", ""))) {
            return storedMpid;
        }
        return StringUtils.decrypt(storedMpid, ServerUrls.apiKey);
    }

    public static String msisdn = null;
    public static String getMsisdn() {
        if (TextUtils.isEmpty(msisdn)) {
            // When nothing is stored, msisdn stays null and the store is read again on the next
            // call.
            final String storedMsisdn = messagePrefs.getString("msisdn", "");
            if (!TextUtils.isEmpty(storedMsisdn)) {
                msisdn = StringUtils.decrypt(storedMsisdn, ServerUrls.apiKey);
            }
        }
        return msisdn;
    }

    public static String countryCode = null;
    public static String countryCodeMsisdn = null;
    public static void setCountryCodeAndMsisdn(String countryCode, String msisdn) {
        // Writes three entries: the plain country code to the status store, the encrypted msisdn
        // to the message store, and the encrypted concatenation to the status store. For example,
        // "+1" and "5550100" store COUNTRY_CODE_MSISDN as the encryption of "+15550100". All three
        // cache fields are set to match.
        AppPreferences2.countryCode = countryCode;
        statusPrefs.edit().putString("COUNTRY_CODE", countryCode).apply();
        AppPreferences2.msisdn = msisdn;
        final String encryptedMsisdn = StringUtils.encrypt(msisdn);
        final SharedPreferences.Editor editor = messagePrefs.edit();
        editor.putString("msisdn", encryptedMsisdn);
        editor.apply();
        // If either argument is null, Java string concatenation puts the text "null" into the
        // combined value.
        countryCodeMsisdn = countryCode + msisdn;
        final String encryptedCountryCodeMsisdn = StringUtils.encrypt(countryCodeMsisdn);
        statusPrefs.edit().putString("COUNTRY_CODE_MSISDN", encryptedCountryCodeMsisdn).apply();
    }
    public static String getCountryCode() {
        if (countryCode == null) {
            // The default is null, so with nothing stored the field stays null and the next call
            // reads the store again.
            countryCode = statusPrefs.getString("COUNTRY_CODE", null);
        }
        return countryCode;
    }
    public static String getCountryCodeMsisdn() {
        if (TextUtils.isEmpty(countryCodeMsisdn)) {
            // Follows the same retry rule as getMsisdn: an empty result is not cached and is
            // looked up again on the next call.
            final String string = statusPrefs.getString("COUNTRY_CODE_MSISDN", null);
            if (!TextUtils.isEmpty(string)) {
                countryCodeMsisdn = StringUtils.decrypt(string, ServerUrls.apiKey);
            }
        }
        return countryCodeMsisdn;
    }

    public static String imei = null;
    public static String getImei() {
        // Only read and decrypted here. A missing IMEI leaves the field empty, and every call
        // repeats the lookup.
        if (TextUtils.isEmpty(imei)) {
            final String string = messagePrefs.getString("IMEI", null);
            if (!TextUtils.isEmpty(string)) {
                imei = StringUtils.decrypt(string, ServerUrls.apiKey);
            }
        }
        return imei;
    }

    public static String deviceUid = null;
    public static String getDeviceUid() {
        // Plain text with an empty default; like getUserId, it is re-read while AppUtils.isBlank
        // holds for the cached value.
        if (AppUtils.isBlank(deviceUid)) {
            deviceUid = messagePrefs.getString("deviceuid", "");
        }
        return (deviceUid);
    }
    public static String getSessionId() {
        // The default is null; while no session id is stored, each call reads the store again.
        if (TextUtils.isEmpty(sessionId)) {
            sessionId = messagePrefs.getString("SESSION_ID", null);
        }
        return sessionId;
    }
    public static String getBindingAccount() {
        // Not cached. The stored value, null when absent, goes straight to decrypt on every call.
        return StringUtils.decrypt(statusPrefs.getString("BINDING_ACCOUNT", null), ServerUrls.apiKey);
    }
    public static String getDpi() {
        if (dpi == null) {
            // Defaults to "hdpi" when DPI was never stored; the dpi field is declared further
            // down.
            dpi = messagePrefs.getString("DPI", "hdpi");
        }
        return (dpi);
    }

    public static float displayDensity = 0.0f;
    public static float getDisplayDensity() {
        // 0.0f marks unread and the default is 1.0f, so a stored density of 0 would be read again
        // on every call.
        if (displayDensity == 0.0f) {
            displayDensity = messagePrefs.getFloat("DISPLAY_DENSITY", 1.0f);
        }
        return (displayDensity);
    }

    /** 依显示密度取得资源目录名称 **/
    public static String getDpiName(boolean allowXxhdpi) {
        try {
            // Buckets: [1.0, 1.5) gives mdpi, [1.5, 2.0) gives hdpi, and 2.0 or more gives xhdpi,
            // or xxhdpi only when allowXxhdpi is set and the density is at least 3.0. Anything
            // below 1.0, such as 0.75, falls through to ldpi. For example, 3.0 with allowXxhdpi
            // false gives xhdpi. The result is null if reading the density throws, which includes
            // messagePrefs not being opened yet.
            float density = getDisplayDensity();
            if (density >= 1.0f && density < 1.5f) {
                return "mdpi";
            }
            if (density >= 1.5f && density < 2.0f) {
                return "hdpi";
            }
            if (density >= 2.0f) {
                if (allowXxhdpi && density >= 3.0f) {
                    return "xxhdpi";
                }
                return "xhdpi";
            }
            return "ldpi";
        } catch (Exception e) {
            return null;
        }
    }

    public static int windowWidth = -1;
    public static int windowHeight = -1;
    public static int getWindowWidth() {
        // Defaults to 640 when WINDOW_WIDTH is absent; the height below defaults to 960.
        if (windowWidth == -1) {
            windowWidth = messagePrefs.getInt("WINDOW_WIDTH", 640);
        }
        return (windowWidth);
    }
    public static int getWindowHeight() {
        if (windowHeight == -1) {
            windowHeight = messagePrefs.getInt("WINDOW_HEIGHT", 960);
        }
        return (windowHeight);
    }

    public static String getLanguage() {
        // Read fresh on every call, with no cache; "zh" when nothing is stored.
        return messagePrefs.getString("LANGUAGE", "zh");
    }

    public static boolean isFirstLogin() {
        // True until something stores IS_FIRST_LOGIN as false.
        return messagePrefs.getBoolean("IS_FIRST_LOGIN", true);
    }
    public static boolean isAccountReady() {
        // All three must hold: a non-blank user id, a non-empty nickname, and a non-blank aKey for
        // that id. The aKey lookup also overwrites aKeyCache. Evaluation stops at the first
        // missing part.
        return !AppUtils.isBlank(getUserId()) && !TextUtils.isEmpty(getNickname()) && !AppUtils.isBlank(getAKey(getUserId()));
    }

    public static String aKeyCache = null;
    /** The device's own aKey ("DEVICE_A_KEY"), as the authentication reply last gave it. */
    public static String deviceAKey = null;
    /** 优先读取 "aKey"，否则读取该使用者专属的 "aKey" + userId **/
    public static String getAKey(final String forUserId) {
        // The per-user lookup runs first but serves only as the default, so a stored plain "aKey"
        // wins for any user id. For example, with "aKey"="k1" and "aKeyU7"="k2", getAKey("U7")
        // returns "k1"; with only the second entry it returns "k2"; with neither it returns "".
        // aKeyCache is overwritten on every call.
        aKeyCache = messagePrefs.getString("aKey", messagePrefs.getString("aKey" + forUserId, ""));
        return aKeyCache;
    }

    /** getAKey under the name the api processors call. */
    public static String getAkey(final String forUserId) {
        return getAKey(forUserId);
    }

    /** The CNID the servers take: the session id. */
    public static String getCnid() {
        return getSessionId();
    }

    public static int tcpPort = -1;

    public static String tcpIp = null;

    public static String dpi = null;

    /** 是否已检查交易 **/
    public static boolean isTransactionBeenChecked() {
        // The flag is stored as text. A missing or empty value counts as 0; otherwise it is parsed
        // as an int, and only 1 means checked. Integer.parseInt throws NumberFormatException on
        // non-numeric text, which is not caught here, so the field stays -1 and the next call
        // tries again.
        if (transactionBeenChecked < 0) {
            String temp = statusPrefs.getString("transaction_been_checked", null);
            if (TextUtils.isEmpty(temp))
                transactionBeenChecked = 0;
            else
                transactionBeenChecked = Integer.parseInt(temp);
        }
        return transactionBeenChecked == 1;
    }

    /** 设定是否封锁推播 **/
    public static void setPushBlocked(String sBlackFrom, String sPushBlock) {
        // Only "Y" is stored; any other value removes the key, so an absent key means not blocked.
        // For example, sBlackFrom "123" uses the key BLOCKPUSH_123. A null sPushBlock throws on
        // equals, and the swallowed exception leaves the store unchanged.
        try {

            // set into sharePrefs
            String sKeyword = "BLOCKPUSH_" + sBlackFrom;
            SharedPreferences sPreferences = statusPrefs;

            SharedPreferences.Editor editor = sPreferences.edit();
            if (sPushBlock.equals("Y")) {
                editor.putString(sKeyword, sPushBlock);
            } else {
                if (sPreferences.contains(sKeyword)) {
                    editor.remove(sKeyword);
                }
            }
            editor.apply();
        } catch (Exception e) {
        }
    }

    /** 取得是否封锁推播 **/
    public static boolean isPushBlocked(String sBlackFrom) {
        try {
            String sKeyword = "BLOCKPUSH_" + sBlackFrom;
            SharedPreferences sPreferences = statusPrefs;
            // A missing key reads as "N"; only an exact "Y" gives true.
            String pushBlock = sPreferences.getString(sKeyword, "N");

            if (AppUtils.isBlank(pushBlock))
                return false;
            else if (pushBlock.equals("Y"))
                return true;
            else
                return false;
        } catch (Exception e) {
        }
        return false;
    }

    /** 检查是否封锁 **/
    public static boolean isPushBlockedCheck(String sBlackFrom) {
        try {
            // Same key, default and result as isPushBlocked.
            String sKeyword = "BLOCKPUSH_" + sBlackFrom;
            SharedPreferences sPreferences = statusPrefs;
            String pushBlock = sPreferences.getString(sKeyword, "N");

            if (AppUtils.isBlank(pushBlock))
                return false;
            else if (pushBlock.equals("Y"))
                return true;
            else
                return false;
        } catch (Exception e) {
        }
        return false;
    }

    public static void setBopomoCount(int value) {
        // Writes TOTAL_BOPOMO_TITLE_COUNT through the longer-named setter.
        setTotalBopomoTitleCount(value);
    }

    /** True once the account is set up: user id, nickname and aKey stored. */
    public static boolean isLoggedIn() {
        return isAccountReady();
    }

    /** Whether a letter paper is picked for the next message ("IS_LETTER_SELECTED"). */
    public static void setLetterSelected(boolean selected) {
        messagePrefs.edit().putBoolean("IS_LETTER_SELECTED", selected).apply();
    }

    /** The letter paper the letter editor shows ("SELECT_LETTER_ID"; cleared on every start). */
    public static void setSelectedLetterId(String letterId) {
        // Goes through userPrefs, which init points at messagePrefs, so the entry lives in
        // MESSAGE_PLUS_PREFS.
        userPrefs.edit().putString("SELECT_LETTER_ID", letterId).apply();
    }

    public static String getSelectedLetterId() {
        // Null when no letter id is stored.
        return userPrefs.getString("SELECT_LETTER_ID", null);
    }

    public static void setTotalBopomoTitleCount(int value) {
        final SharedPreferences.Editor editor = messagePrefs.edit();
        editor.putInt("TOTAL_BOPOMO_TITLE_COUNT", value);
        editor.apply();
    }

    public static long getResourceTime() {
        long defaultTime = ServerUrls.defaultResourceTime;
        // Tests messagePrefs for null, so before init this returns ServerUrls.defaultResourceTime
        // instead of throwing.
        long returnTime = messagePrefs != null ? messagePrefs.getLong("RESOURCE_TIME", defaultTime) : defaultTime;
        return returnTime;
    }

    /**
     * Returns defaultValue for null input. Boolean.parseBoolean does not throw and gives true
     * only for "true", ignoring case, so any other text gives false, not defaultValue.
     */
    public static boolean parseBooleanPref(final String storedValue, final boolean defaultValue) {
        boolean parseBoolean;
        if (storedValue == null) {
            parseBoolean = defaultValue;
        }
        else {
            try {
                parseBoolean = Boolean.parseBoolean(storedValue);
            }
            catch (Exception e) {
                return defaultValue;
            }
        }
        return parseBoolean;
    }

    public static String getOldDbVersion() {
        // "0" when OLD_DB_VERSION was never stored.
        return messagePrefs.getString("OLD_DB_VERSION", "0");
    }

    public static int getSelectBroadcastType() {
        return messagePrefs.getInt("SELECT_BROADCAST_TYPE", 0);
    }

    public static String getPromotionOrders() {
        if (promotionOrders == null) {
            // On the first read with nothing stored, an empty string is written back so later
            // reads find it; the value returned here is never null.
            String orders = statusPrefs.getString("PROMOTIONORDERS", null);
            if (orders == null) {
                orders = "";
                setPromotionOrders("");
            }
            promotionOrders = orders;
        }
        return promotionOrders;
    }

    public static String getLastSync() {
        return messagePrefs.getString("LAST_SYNC", "");
    }

    public static String getFromAddr() {
        return messagePrefs.getString("FROM_ADDR", "");
    }

    public static String getLastAppVersion() {
        if (AppPreferences2.lastAppVersion == null) {
            AppPreferences2.lastAppVersion = AppPreferences2.messagePrefs.getString("LAST_APP_VERSION", "1.0.0.0");
        }
        return AppPreferences2.lastAppVersion;
    }

    public static void setEula(final String eulaValue) {
        messagePrefs.edit().putString("eula", eulaValue).apply();
    }

    public static void setPromotionOrders(final String value) {
        // Sets the cache before the asynchronous write, so getPromotionOrders returns the new
        // value at once.
        promotionOrders = value;
        statusPrefs.edit().putString("PROMOTIONORDERS", value).apply();
    }

    public static void setPromotionRemoveOrders(final String value) {
        AppPreferences2.promotionRemoveOrders = value;
        AppPreferences2.statusPrefs.edit().putString("PROMOTIONREMOVEORDERS", value).apply();
    }

    /** 放入 键盘 选择 格式 **/
    public static int getKeypadType() {
        // Stored as text. A missing or unparsable value gives 0, and that 0 is cached, so a bad
        // stored value is not retried in this process.
        if (keypadType == -1) {
            String value = statusPrefs.getString("SELECT_KEYPAD_TYPE", null);
            int type = 0;
            if (value != null) {
                try {
                    type = Integer.parseInt(value);
                } catch (Exception e) {
                }
            }
            keypadType = type;
        }
        return keypadType;
    }

    public static void setHeadshot(int value) {
        headshot = value;
        final SharedPreferences.Editor editor = messagePrefs.edit();
        editor.putInt("HEADSHOT", value);
        editor.apply();
    }
    public static int getHeadshot() {
        if (headshot == -1) {
            headshot = messagePrefs.getInt("HEADSHOT", 0);
        }
        return headshot;
    }

    public static void setGetUserInfoLastTime(String value) {
        // Null or empty input leaves both the field and the store untouched. Text that is not a
        // long, such as "12a", is saved as 0.
        if (TextUtils.isEmpty(value)) {
            return;
        }
        long lastTime;
        try {
            lastTime = Long.parseLong(value);
        } catch (Exception e) {
            lastTime = 0L;
        }
        getUserInfoLastTime = lastTime;
        final SharedPreferences.Editor editor = messagePrefs.edit();
        editor.putLong("GETUSERINFO_LASTTIME", lastTime);
        editor.apply();
    }

    public static void setC2dmId(String value) {
        // Uses commit, so the id is on disk when this returns; no field caches it.
        final SharedPreferences.Editor editor = messagePrefs.edit();
        editor.putString("C2DM_ID", value);
        editor.commit();
    }

    /** A flag of the message preferences (MESSAGE_PLUS_PREFS) by its key. */
    public static boolean getBooleanPreference(String key, boolean defaultValue) {
        return messagePrefs.getBoolean(key, defaultValue);
    }

    /** Turns the hide-chat-room feature on or off (ENABLE_HIDE_CHATROOM). */
    public static void setHideChatroom(boolean b) {
        setEnableHideChatroom(b);
    }

    public static void setEnableHideChatroom(boolean b) {
        messagePrefs.edit().putBoolean("ENABLE_HIDE_CHATROOM", b).apply();
    }

    public static void setHiddenChatUnlock(boolean b) {
        messagePrefs.edit().putBoolean("IS_HIDDEN_CHAT_UNLOCK", b).apply();
    }
    public static boolean isHiddenChatUnlock() {
        return messagePrefs.getBoolean("IS_HIDDEN_CHAT_UNLOCK", false);
    }

    public static boolean init(Context context) {
        try {
            // Each store is opened only while its field is null, so repeated calls keep the first
            // instances but still reassign every alias. If opening a store fails, the exception
            // goes to PermissionRequester.handleException and the method returns false.
            synchronized (lock) {
                if (messagePrefs == null) {
                    messagePrefs = PreferenceHelper.getSharedPreferences(context, "MESSAGE_PLUS_PREFS");
                }
                if (statusPrefs == null) {
                    statusPrefs = PreferenceHelper.getSharedPreferences(context, "MESSAGE_PLUS_PREFS_FOR_STATUS");
                }
                // With chained assignment, all three aliases get the messagePrefs reference, so
                // each of the four names reads and writes MESSAGE_PLUS_PREFS.
                prefs = settingsPrefs = userPrefs = messagePrefs;
                // In the same way, the three status aliases all refer to
                // MESSAGE_PLUS_PREFS_FOR_STATUS.
                statePrefs = preferences = sharedPreferences = statusPrefs;
            }
        } catch (Exception ex) {
            PermissionRequester.handleException(ex);
            return false;
        }

        return true;
    }
    public static boolean isStaticStickerPreviewEnabled() {
        // Held as a Boolean so null can mark unread. The default is true, and nothing here resets
        // the cache after the first read.
        if (AppPreferences2.staticStickerPreviewEnabled == null) {
            AppPreferences2.staticStickerPreviewEnabled = AppPreferences2.statusPrefs.getBoolean("STATIC_STICKER_PREVIEW_ENABLE", true);
        }
        return AppPreferences2.staticStickerPreviewEnabled;
    }

    public static boolean isAnimationStickerPreviewEnabled() {
        // Same caching as the static preview flag, under its own key; the default is also true.
        if (AppPreferences2.animationStickerPreviewEnabled == null) {
            AppPreferences2.animationStickerPreviewEnabled = AppPreferences2.statusPrefs.getBoolean("ANIMATION_STICKER_PREVIEW_ENABLE", true);
        }
        return AppPreferences2.animationStickerPreviewEnabled;
    }

    /** 走访两组偏好设定的所有项目 **/
    public static void dumpPreferences(final Context context) {
        try {
            // Opens the stores through init when messagePrefs is null, then reads every entry of
            // both stores with getAll. Any exception, including statusPrefs still being null, is
            // swallowed.
            if (AppPreferences2.messagePrefs == null) {
                init(context);
            }
            for (final Map.Entry<String, ?> messageEntry : AppPreferences2.messagePrefs.getAll().entrySet()) {
                messageEntry.getKey();
                messageEntry.getValue();
            }
            for (final Map.Entry<String, ?> statusEntry : AppPreferences2.statusPrefs.getAll().entrySet()) {
                statusEntry.getKey();
                statusEntry.getValue();
            }
        }
        catch (Exception ex) {
        }
    }
    /**
     * The size of the shared bitmap cache (BitmapCache) in megabytes: an eighth of the heap this
     * process may use.
     */
    public static float getImageCacheSizeMb() {
        // For example, a heap limit of 268435456 bytes gives 268435456 / 1048576 = 256, then 256 /
        // 8 = 32.0.
        return Runtime.getRuntime().maxMemory() / 1048576f / 8f;
    }
    public static void setFontSize(int fontSize) {
        AppPreferences2.statusPrefs.edit().putString("FONT_SIZE", Integer.toString(fontSize)).apply();
    }
    public static int getFontSize() {
        // setFontSize stores the size as text; a missing or unparsable value gives 18.
        final String string = AppPreferences2.statusPrefs.getString("FONT_SIZE", null);
        if (string != null) {
            try {
                return Integer.parseInt(string);
            }
            catch (Exception ex) {
                return 18;
            }
        }
        return 18;
    }
    public static void setFriendAndChatroomListPrimaryFontSize(int friendAndChatroomListPrimaryFontSize) {
        AppPreferences2.statusPrefs.edit().putInt("FRIEND_AND_CHATROOM_LIST_PRIMARY_FONT_SIZE", friendAndChatroomListPrimaryFontSize).apply();
    }
    public static int getFriendAndChatroomListPrimaryFontSize() {
        // Once stored, the saved value wins. Otherwise it is derived from getFontSize and saved,
        // so later font-size changes do not move it. The mapping is 24→20, 20→18, 18→16, and
        // anything else (for example 22)→15. With no FONT_SIZE stored, getFontSize gives 18, so
        // the first result is 16.
        if (AppPreferences2.statusPrefs.contains("FRIEND_AND_CHATROOM_LIST_PRIMARY_FONT_SIZE")) {
            return AppPreferences2.statusPrefs.getInt("FRIEND_AND_CHATROOM_LIST_PRIMARY_FONT_SIZE", 15);
        }
        int n = 0;
        switch (getFontSize()) {
            case 24: {
                n = 20;
                break;
            }
            case 20: {
                n = 18;
                break;
            }
            case 18: {
                n = 16;
                break;
            }
            default: {
                n = 15;
                break;
            }
        }
        setFriendAndChatroomListPrimaryFontSize(n);
        return n;
    }
    public static void setFriendAndChatroomListSecondaryFontSize(int friendAndChatroomListSecondaryFontSize) {
        AppPreferences2.statusPrefs.edit().putInt("FRIEND_AND_CHATROOM_LIST_SECONDARY_FONT_SIZE", friendAndChatroomListSecondaryFontSize).apply();
    }
    public static int getFriendAndChatroomListSecondaryFontSize() {
        // Derived and saved on first use like the primary size: 24→14, 20→13, and any other size,
        // including the default 18, →12.
        if (AppPreferences2.statusPrefs.contains("FRIEND_AND_CHATROOM_LIST_SECONDARY_FONT_SIZE")) {
            return AppPreferences2.statusPrefs.getInt("FRIEND_AND_CHATROOM_LIST_SECONDARY_FONT_SIZE", 12);
        }
        int n = 0;
        switch (getFontSize()) {
            case 24: {
                n = 14;
                break;
            }
            case 20: {
                n = 13;
                break;
            }
            default: {
                n = 12;
                break;
            }
        }
        setFriendAndChatroomListSecondaryFontSize(n);
        return n;
    }
    public static void setAlertGroup(boolean b) {
        // These flags are stored as the text "true" or "false", not as booleans; the readers turn
        // them back through parseBooleanPref.
        AppPreferences2.statusPrefs.edit().putString("ALERT_GROUP", Boolean.toString(b)).apply();
    }
    public static boolean isAlertGroup() {
        // A missing key gives true. Stored "false" or any other text gives false.
        return parseBooleanPref(AppPreferences2.statusPrefs.getString("ALERT_GROUP", null), true);
    }
    public static void setMessagePreviewGroup(boolean b) {
        AppPreferences2.statusPrefs.edit().putString("MESSAGE_PREVIEW_GROUP", Boolean.toString(b)).apply();
    }
    public static boolean isMessagePreviewGroup() {
        return parseBooleanPref(AppPreferences2.statusPrefs.getString("MESSAGE_PREVIEW_GROUP", null), true);
    }
    public static void setAlertP2p(boolean b) {
        AppPreferences2.statusPrefs.edit().putString("ALERT_P2P", Boolean.toString(b)).apply();
    }
    public static boolean isAlertP2p() {
        return parseBooleanPref(AppPreferences2.statusPrefs.getString("ALERT_P2P", null), true);
    }
    public static void setMessagePreviewP2p(boolean b) {
        AppPreferences2.statusPrefs.edit().putString("MESSAGE_PREVIEW_P2P", Boolean.toString(b)).apply();
    }
    public static boolean isMessagePreviewP2p() {
        return parseBooleanPref(AppPreferences2.statusPrefs.getString("MESSAGE_PREVIEW_P2P", null), true);
    }
    public static void setSleepNotifyModeGroup(NotifyMode sleepNotifyModeGroup) {
        // Stores the enum's ordinal; a null mode throws NullPointerException before anything is
        // written.
        AppPreferences2.statusPrefs.edit().putInt("SLEEP_NOTIFY_MODE_GROUP", sleepNotifyModeGroup.ordinal()).apply();
    }
    public static NotifyMode getSleepNotifyModeGroup() {
        // Indexes NotifyMode.values() with the stored ordinal, so reordering the constants changes
        // what saved values mean, and an out-of-range number throws
        // ArrayIndexOutOfBoundsException. Dialog is the default.
        return NotifyMode.values()[AppPreferences2.statusPrefs.getInt("SLEEP_NOTIFY_MODE_GROUP", NotifyMode.Dialog.ordinal())];
    }
    public static void setSleepNotifyModeP2p(NotifyMode sleepNotifyModeP2p) {
        AppPreferences2.statusPrefs.edit().putInt("SLEEP_NOTIFY_MODE_P2P", sleepNotifyModeP2p.ordinal()).apply();
    }
    public static NotifyMode getSleepNotifyModeP2p() {
        return NotifyMode.values()[AppPreferences2.statusPrefs.getInt("SLEEP_NOTIFY_MODE_P2P", NotifyMode.Dialog.ordinal())];
    }
    /** The screen-off (sleep) modes under the names the settings screen sets them by. */
    public static void setScreenOffNotifyModeGroup(NotifyMode screenOffNotifyModeGroup) {
        setSleepNotifyModeGroup(screenOffNotifyModeGroup);
    }
    public static void setScreenOffNotifyModeP2p(NotifyMode screenOffNotifyModeP2p) {
        setSleepNotifyModeP2p(screenOffNotifyModeP2p);
    }
    public static void setScreenOnNotifyModeGroup(NotifyMode screenOnNotifyModeGroup) {
        // The screen-on modes use their own keys, separate from the sleep keys, with the same
        // ordinal storage and Dialog default.
        AppPreferences2.statusPrefs.edit().putInt("SCREEN_ON_NOTIFY_MODE_GROUP", screenOnNotifyModeGroup.ordinal()).apply();
    }
    public static NotifyMode getScreenOnNotifyModeGroup() {
        return NotifyMode.values()[AppPreferences2.statusPrefs.getInt("SCREEN_ON_NOTIFY_MODE_GROUP", NotifyMode.Dialog.ordinal())];
    }
    public static void setScreenOnNotifyModeP2p(NotifyMode screenOnNotifyModeP2p) {
        AppPreferences2.statusPrefs.edit().putInt("SCREEN_ON_NOTIFY_MODE_P2P", screenOnNotifyModeP2p.ordinal()).apply();
    }
    public static NotifyMode getScreenOnNotifyModeP2p() {
        return NotifyMode.values()[AppPreferences2.statusPrefs.getInt("SCREEN_ON_NOTIFY_MODE_P2P", NotifyMode.Dialog.ordinal())];
    }
    public static void setAllowSearchMid(boolean b) {
        AppPreferences2.statusPrefs.edit().putString("ALLOW_SEARCH_MID", Boolean.toString(b)).apply();
    }
    public static boolean isAllowSearchMid() {
        return parseBooleanPref(AppPreferences2.statusPrefs.getString("ALLOW_SEARCH_MID", null), true);
    }
    public static void setPresencePermission(boolean b) {
        AppPreferences2.statusPrefs.edit().putString("PRESENCE_PERMISSION", Boolean.toString(b)).apply();
    }
    public static boolean isPresencePermission() {
        return parseBooleanPref(AppPreferences2.statusPrefs.getString("PRESENCE_PERMISSION", null), true);
    }
    public static void setPromotionUpdateDownloadPreference(boolean b) {
        // Stored as a real boolean, unlike the text-stored flags above.
        AppPreferences2.statusPrefs.edit().putBoolean("PROMOTION_UPDATE_DOWNLOAD_PREFERENCE", b).apply();
    }
    public static void setNeedUpdatePromotion(boolean needUpdatePromotion) {
        AppPreferences2.needUpdatePromotion = needUpdatePromotion;
        // The field and the store change together; the store keeps the value as text.
        AppPreferences2.statusPrefs.edit().putString("NEEDUPDATEPROMOTION", Boolean.toString(needUpdatePromotion)).apply();
    }
    public static String getTcpIp() {
        if (AppPreferences2.tcpIp == null) {
            // Falls back to the built-in address when TCP_IP is absent, then caches the result.
            AppPreferences2.tcpIp = AppPreferences2.messagePrefs.getString("TCP_IP", "203.0.113.10");
        }
        return AppPreferences2.tcpIp;
    }
    public static void setTcpPort(int tcpPort) {
        final SharedPreferences.Editor edit = AppPreferences2.messagePrefs.edit();
        edit.putInt("TCP_PORT", tcpPort);
        edit.apply();
        // The field is set after the store write; getTcpPort then returns it without reading the
        // store.
        AppPreferences2.tcpPort = tcpPort;
    }
    public static int getTcpPort() {
        if (AppPreferences2.tcpPort == -1) {
            // Defaults to 443 when TCP_PORT was never stored.
            AppPreferences2.tcpPort = AppPreferences2.messagePrefs.getInt("TCP_PORT", 443);
        }
        return AppPreferences2.tcpPort;
    }
    public static String getStatusMsg() {
        if (AppPreferences2.statusMsg == null) {
            // Empty when STATUS_MSG is absent; no setter here refreshes this cache.
            AppPreferences2.statusMsg = AppPreferences2.messagePrefs.getString("STATUS_MSG", "");
        }
        return AppPreferences2.statusMsg;
    }
    public static String getMobileType() {
        return AppPreferences2.messagePrefs.getString("MOBILE_TYPE", "");
    }

    // ---- the registration by phone number ----

    /** Set while the registration screen is in front. */
    public static boolean registerActivityResumed = false;
    public static void setRegisterActivityResumed(boolean resumed) {
        // Kept only in memory and never written to a store.
        registerActivityResumed = resumed;
    }

    /** The country code chosen on the phone number page ("+886"), before the number is known. */
    public static void setCountryCode(String countryCode) {
        AppPreferences2.countryCode = countryCode;
        // Updates only COUNTRY_CODE. The stored COUNTRY_CODE_MSISDN and its cache keep the old
        // combination until setCountryCodeAndMsisdn runs.
        statusPrefs.edit().putString("COUNTRY_CODE", countryCode).apply();
    }

    /** The number without its country code, as the phone number page stored it. */
    public static String getPhoneNumber() {
        // Returns the decrypted msisdn, or null when none is stored.
        return getMsisdn();
    }

    /** The SIP user name of the app's own VoIP account, when one is stored (callers fall back to the user id). */
    public static String getSipUserName() {
        return messagePrefs.getString("SIP_USER_NAME", null);
    }

    /** The secret a user signs in to the app's servers with: the account key (aKey) of that user. */
    public static String getPassword(String userId) {
        return getAKey(userId);
    }

    /** The account key (aKey) of the current user; empty before the first authentication. */
    public static String getAccountKey() {
        return getAKey(getUserId());
    }

    /** The user id an upgrading user had before this registration. */
    public static void setOldUserId(String oldUserId) {
        messagePrefs.edit().putString("OLD_USER_ID", oldUserId).apply();
    }

    /** The registration's authentication went through. */
    public static void markAuthenticated() {
        // Only ever sets true; nothing here clears IS_AUTHENTICATED.
        messagePrefs.edit().putBoolean("IS_AUTHENTICATED", true).apply();
    }

    /** The own number whose phone book was uploaded after registering. */
    public static void setUploadedPhone(String phone) {
        messagePrefs.edit().putString("UPLOADED_PHONE", phone).apply();
    }

    /** What the uploads after registering send: the user id and its aKey. */
    public static boolean isRegisterDataValid() {
        // Like isAccountReady but without the nickname check.
        return !AppUtils.isBlank(getUserId()) && !AppUtils.isBlank(getAKey(getUserId()));
    }

}
