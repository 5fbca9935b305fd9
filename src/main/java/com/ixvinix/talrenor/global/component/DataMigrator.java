/*
 * Upgrades stored app state after an app update by comparing the version saved under
 * OLD_DB_VERSION with the running version name. upgradeFromOldVersion is the entry point. When the
 * saved version is "0", it skips the migration steps and only flags the database as encrypted.
 * Otherwise it runs the steps in a fixed order, and each step changes preferences, databases or
 * notification channels only when an account is ready and the saved version sorts below that
 * step's threshold. In both cases it then marks the tutorial, may flag the overlay-permission
 * page, records the new version and, in a finally block, clears the force-update flag that some
 * steps raise through notifyUpdateStatus. Most steps catch their own exceptions, so a failure in
 * one of them does not stop the others.
 */
package com.ixvinix.talrenor.global.component;

import android.app.NotificationManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.core.os.BundleKt;

import com.google.firebase.Firebase;
import com.google.firebase.analytics.AnalyticsKt;
import com.ixvinix.talrenor.bulletin.dao.MessagePlusBulletinDaoHelper;
import com.ixvinix.talrenor.dao.main.MessageDao;
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.dao.main.MessagePlusMainDaoHelper;
import com.ixvinix.talrenor.dao.main.ScheduleMessageDao;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.CelebrityPreferences;
import com.ixvinix.talrenor.preference.ChatRoomPreferences;
import com.ixvinix.talrenor.preference.FansPreferences;
import com.ixvinix.talrenor.preference.GiftPreferences;
import com.ixvinix.talrenor.preference.MigratePreferences;
import com.ixvinix.talrenor.preference.PushPreferences;
import com.ixvinix.talrenor.preference.RegisterPreferences;
import com.ixvinix.talrenor.ui.more.component.NotifyMode;

import app.account.ChatRoomManager;
import app.account.ScheduleMessageManager;
import app.chat.Message2;
import app.chat.MessageAttachment;
import crypto.StringUtils;
import app.notification.NotificationHelper;
import app.support.NotificationChannels;
import app.util.AppUtils;
import app.util.CommonUtils2;

import kotlin.Pair;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

public final class DataMigrator {
    /**
     * Sets WATCHING_TUTORIAL_PREFERENCE to true when the saved version is "0" or sorts below
     * versionName, and leaves it untouched when the saved version is equal or higher. For example,
     * saved "6.9.001" with versionName "7.0.001" sets it, while saved "7.0.001" with the same
     * versionName does not. It must run before OLD_DB_VERSION is overwritten, and
     * upgradeFromOldVersion calls it in that order. Errors are ignored.
     */
    public static void markTutorialWatched(Context context, String versionName) {
        try {
            String oldDbVersion = AppPreferences2.getOldDbVersion();
            if (!AppPreferences2.getOldDbVersion().equals("0")) {
                if (oldDbVersion.compareTo(versionName) < 0) {
                    RegisterPreferences registerPreferences = RegisterPreferences.getInstance(context);
                    registerPreferences.getClass();
                    SharedPreferences.Editor edit = registerPreferences.preferences.edit();
                    edit.putBoolean("WATCHING_TUTORIAL_PREFERENCE", true);
                    edit.commit();
                    return;
                }
                return;
            }
            RegisterPreferences registerPreferences = RegisterPreferences.getInstance(context);
            registerPreferences.getClass();
            SharedPreferences.Editor edit2 = registerPreferences.preferences.edit();
            edit2.putBoolean("WATCHING_TUTORIAL_PREFERENCE", true);
            edit2.commit();
        } catch (Exception e) {
        }
    }

    /**
     * The saved version is read again by each step and by markTutorialWatched, and it is replaced
     * only near the end. Every check in one call therefore sees the version from before the
     * update.
     */
    public static void upgradeFromOldVersion(Context context) {
        try {
            try {
                String versionName = CommonUtils2.getVersionName(context);
                // With a saved version of "0", no migration step runs; only is_encrypted_database
                // is set to true in MigratePreferences.
                if (AppPreferences2.getOldDbVersion().equals("0")) {
                    SharedPreferences.Editor edit = MigratePreferences.getInstance(context).preferences.edit();
                    edit.putBoolean("is_encrypted_database", true);
                    edit.commit();
                } else {
                    // The steps run in ascending order of their thresholds, from "4.0.001" to
                    // "7.0.001". A device that skipped several releases runs each step whose
                    // threshold sorts above its saved version, provided an account is ready.
                    migratePreferencesBefore4_0(context);
                    migratePreferencesBefore5_1(context);
                    migrateScheduleMessages(context);
                    migrateBulletinKeyForMpid(context);
                    migrateBulletinDatabaseKey(context);
                    removeCreditCardPrefs(context);
                    deleteOldNotificationChannels(context);
                    saveResourceTime();
                    migrateMpidPreference(context);
                    // This step has no try block of its own. An exception there reaches the catch
                    // below and skips the remaining steps, the tutorial flag and the write of
                    // OLD_DB_VERSION, so the next call starts again from the old saved version.
                    migrateNotificationModes(context);
                    saveDeviceKey(context);
                    migrateAccountNotifySettings(context);
                    if (AppPreferences2.isAccountReady()) {
                        // Opens the main database for writing only when an account is ready; the
                        // returned version number is not used.
                        MessagePlusMainDaoHelper.getInstance(context).getWritableDatabase().getVersion();
                    }
                }
                markTutorialWatched(context, versionName);
                try {
                    // Uses the still-unchanged saved version: after an upgrade, if the app cannot
                    // draw overlays, the system alert page is flagged to be shown. A failure here
                    // is caught locally so that the version write below still happens.
                    if (AppPreferences2.getOldDbVersion().compareTo(versionName) < 0 && !Settings.canDrawOverlays(context)) {
                        RegisterPreferences.getInstance(context).setShowSystemAlertPage(true);
                    }
                } catch (Exception e) {
                }
                MessagePlusLegacyDaoHelper.getInstance(context).optimizeResourceXml(context);
                // Recording versionName last means that a call which threw earlier leaves the old
                // version in place.
                SharedPreferences.Editor edit2 = AppPreferences2.messagePrefs.edit();
                edit2.putString("OLD_DB_VERSION", versionName);
                edit2.commit();
            } catch (Exception e) {
            }
        } finally {
            // Runs even after an exception and sets DynamicData.isForceUpdateing back to false
            // after steps such as migratePreferencesBefore5_1 have set it to true.
            notifyUpdateStatus(context, false);
        }
    }

    /**
     * Stores the flag in DynamicData.isForceUpdateing and calls AppUtils.notifyFriendsList with
     * code 112 when forced and 113 otherwise. Every call does both, so a true call needs a later
     * false call, which upgradeFromOldVersion's finally block supplies.
     */
    public static void notifyUpdateStatus(Context context, boolean isForceUpdateing) {
        try {
            DynamicData.isForceUpdateing = isForceUpdateing;
            if (isForceUpdateing) {
                AppUtils.notifyFriendsList(context, 112, null, false);
            } else {
                AppUtils.notifyFriendsList(context, 113, null, false);
            }
        } catch (Exception e) {
        }
    }

    /**
     * For saves older than "4.0.001", moves the TWM auth values from the legacy MESSAGE_PLUS_PREFS
     * file into GiftPreferences and deletes the legacy payment and contact keys. It then rewrites
     * IMEI, msisdn, COUNTRY_CODE_MSISDN and BINDING_ACCOUNT in encrypted form, each in its own
     * file. Finally it turns a Toast sleep notify mode into Dialog.
     */
    public static void migratePreferencesBefore4_0(Context context) {
        try {
            // Versions are compared as plain strings with String.compareTo, character by
            // character. For example, "5.6.001" and "5.6.013" first differ at '0' versus '1', so
            // "5.6.001" sorts lower and that step runs; each later step uses the same gate.
            if (AppPreferences2.isAccountReady() && AppPreferences2.getOldDbVersion().compareTo("4.0.001") < 0) {
                SharedPreferences sharedPreferences = context.getSharedPreferences("MESSAGE_PLUS_PREFS", Context.MODE_PRIVATE);
                // The first-login flag defaults to "Y" when the legacy key is absent.
                GiftPreferences.getInstance(context).setTwmAuthFirstLogin(sharedPreferences.getString("IS_TWMAUTH_FIRST_LOGIN", "Y"));
                GiftPreferences giftPreferences = GiftPreferences.getInstance(context);
                String account = sharedPreferences.getString("TWMAUTH_ACCOUNT", null);
                giftPreferences.getClass();
                // A missing account gives null here. What gets stored then depends on
                // StringUtils.encrypt.
                String encrypt = StringUtils.encrypt(account);
                SharedPreferences.Editor edit2 = giftPreferences.preferences.edit();
                edit2.putString("TWM_AUTH_ACCOUNT", encrypt);
                edit2.apply();
                SharedPreferences.Editor edit3 = sharedPreferences.edit();
                edit3.remove("IS_TWMAUTH_FIRST_LOGIN");
                edit3.remove("IPQUERY");
                edit3.remove("TWMAUTH_ACCOUNT");
                edit3.remove("TWMINVOICE_NAME");
                edit3.remove("TWMAUTH_EMAIL");
                edit3.remove("INVOIE_ADDR");
                edit3.remove("INVOIE_ADDR_ZIP");
                edit3.remove("CREDIT_CARD_NUMBER");
                edit3.remove("CREDIT_CARD_EXPIREDATE");
                // The removals are committed before IMEI is read below; IMEI is not among the
                // removed keys, so it is still readable.
                edit3.commit();
                String imei = sharedPreferences.getString("IMEI", null);
                // Null or empty values are left as they are; only a non-empty value is replaced,
                // under the same key, by the result of StringUtils.encrypt.
                if (!TextUtils.isEmpty(imei)) {
                    edit3.putString("IMEI", StringUtils.encrypt(imei));
                }
                edit3.commit();
                String msisdn = sharedPreferences.getString("msisdn", null);
                if (!TextUtils.isEmpty(msisdn)) {
                    edit3.putString("msisdn", StringUtils.encrypt(msisdn));
                }
                edit3.commit();
                SharedPreferences statusPreferences = context.getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_STATUS", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit4 = statusPreferences.edit();
                String countryCodeMsisdn = statusPreferences.getString("COUNTRY_CODE_MSISDN", null);
                if (!TextUtils.isEmpty(countryCodeMsisdn)) {
                    edit4.putString("COUNTRY_CODE_MSISDN", StringUtils.encrypt(countryCodeMsisdn));
                }
                edit4.commit();
                String bindingAccount = statusPreferences.getString("BINDING_ACCOUNT", null);
                if (!TextUtils.isEmpty(bindingAccount)) {
                    edit4.putString("BINDING_ACCOUNT", StringUtils.encrypt(bindingAccount));
                }
                edit4.commit();
                NotifyMode sleepNotifyModeP2p = AppPreferences2.getSleepNotifyModeP2p();
                NotifyMode sleepNotifyModeGroup = AppPreferences2.getSleepNotifyModeGroup();
                // Only the sleep modes are changed here; migrateNotificationModes later turns any
                // remaining Toast sleep mode into None.
                NotifyMode notifyMode = NotifyMode.Toast;
                if (sleepNotifyModeP2p.equals(notifyMode)) {
                    AppPreferences2.setSleepNotifyModeP2p(NotifyMode.Dialog);
                }
                if (sleepNotifyModeGroup.equals(notifyMode)) {
                    AppPreferences2.setSleepNotifyModeGroup(NotifyMode.Dialog);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * For saves older than "5.1.201", raises the force-update flag and has ChatRoomManager update
     * the last messages. When called from upgradeFromOldVersion, the flag stays set until the
     * finally block there clears it.
     */
    public static void migratePreferencesBefore5_1(Context context) {
        try {
            if (AppPreferences2.isAccountReady() && AppPreferences2.getOldDbVersion().compareTo("5.1.201") < 0) {
                notifyUpdateStatus(context, true);
                ChatRoomManager.getInstance().updateLastMessages(context);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Copies each old scheduled message into ScheduleMessageDao, then deletes all the old ones if
     * every copy succeeded.
     */
    public static void migrateScheduleMessages(Context context) {
        try {
            if (AppPreferences2.isAccountReady() && AppPreferences2.getOldDbVersion().compareTo("5.5.001") < 0) {
                Iterator<Message2> it = MessageDao.getInstance().getScheduleMessages(context).iterator();
                boolean allCopied = true;
                while (it.hasNext()) {
                    Message2 next = it.next();
                    String txId = next.txId;
                    String type = next.type;
                    String clientKey = next.clientKey;
                    // The first 8 characters of clientKey are passed as a separate argument. A key
                    // shorter than 8 characters throws, and the catch below ends the loop: the old
                    // messages are not deleted, while copies already inserted remain.
                    String clientKeyPrefix = clientKey.substring(0, 8);
                    String time = next.timeField.sendTime;
                    String text = next.text;
                    boolean binaryAvailable = next.isBinaryAvailable();
                    MessageAttachment messageAttachment = next.mediaField;
                    String mediaUrl = messageAttachment.fileUrl;
                    int mediaSize = messageAttachment.fileSize;
                    ScheduleMessageManager.getInstance().getClass();
                    // An insert counts as successful only when it returns a value above 0.
                    if (ScheduleMessageDao.getInstance().createScheduleMessage(context, txId, type, clientKeyPrefix, null, clientKey, 1, time, text, binaryAvailable, mediaUrl, mediaSize) > 0L) {
                        new ArrayList<>();
                    } else {
                        allCopied = false;
                    }
                }
                // Deletion is skipped when some inserts returned 0 or less, so those messages are
                // kept.
                if (allCopied) {
                    MessageDao.getInstance().deleteScheduleMessages(context);
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * For saves older than "5.6.001", probes the bulletin database when the database is encrypted.
     * If opening it throws, the main encrypted_database_key is copied to
     * encrypted_bulletin_database_key and the helper is released. It then moves the per-user MPID,
     * stored under the user id followed by "MPID" (user "u1" gives key "u1MPID"), into
     * AppPreferences2.
     */
    public static void migrateBulletinKeyForMpid(Context context) {
        try {
            if (AppPreferences2.isAccountReady() && AppPreferences2.getOldDbVersion().compareTo("5.6.001") < 0) {
                notifyUpdateStatus(context, true);
                if (MigratePreferences.getInstance(context).isDatabaseEncrypted()) {
                    try {
                        MessagePlusBulletinDaoHelper.getInstance(context).getReadableDatabase();
                    } catch (Exception e) {
                        // If the main key is missing, putString with null acts as a removal of the
                        // bulletin key on the SharedPreferences editor.
                        String string = MigratePreferences.getInstance(context).preferences.getString("encrypted_database_key", null);
                        SharedPreferences.Editor edit = MigratePreferences.getInstance(context).preferences.edit();
                        edit.putString("encrypted_bulletin_database_key", string);
                        edit.commit();
                        MessagePlusBulletinDaoHelper.release();
                    }
                }
                String mpid = context.getSharedPreferences("MESSAGE_PLUS_PREFS", Context.MODE_PRIVATE).getString(AppPreferences2.getUserId() + "MPID", "");
                if (!TextUtils.isEmpty(mpid)) {
                    AppPreferences2.setMpid(mpid);
                }
                // The per-user key is removed whether or not it held a value.
                context.getSharedPreferences("MESSAGE_PLUS_PREFS", Context.MODE_PRIVATE).edit().remove(AppPreferences2.getUserId() + "MPID").commit();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Repeats the bulletin-key probe for saves older than "5.6.013", so versions from "5.6.001" up
     * to that threshold also get it. Older saves run the probe a second time and enter the catch
     * only if the bulletin database still fails to open.
     */
    public static void migrateBulletinDatabaseKey(Context context) {
        try {
            if (AppPreferences2.isAccountReady() && AppPreferences2.getOldDbVersion().compareTo("5.6.013") < 0) {
                if (MigratePreferences.getInstance(context).isDatabaseEncrypted()) {
                    try {
                        MessagePlusBulletinDaoHelper.getInstance(context).getReadableDatabase();
                    } catch (Exception e) {
                        String string = MigratePreferences.getInstance(context).preferences.getString("encrypted_database_key", null);
                        SharedPreferences.Editor edit = MigratePreferences.getInstance(context).preferences.edit();
                        edit.putString("encrypted_bulletin_database_key", string);
                        edit.commit();
                        MessagePlusBulletinDaoHelper.release();
                    }
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * For saves older than "5.7.501", removes the stored card number, the expiry and
     * IS_SAVE_PAY_INFO from GiftPreferences, each with its own asynchronous apply.
     */
    public static void removeCreditCardPrefs(Context context) {
        try {
            if (AppPreferences2.isAccountReady() && AppPreferences2.getOldDbVersion().compareTo("5.7.501") < 0) {
                SharedPreferences.Editor edit = GiftPreferences.getInstance(context).preferences.edit();
                edit.remove("CREDIT_CARD_NUMBER");
                edit.apply();
                SharedPreferences.Editor edit2 = GiftPreferences.getInstance(context).preferences.edit();
                edit2.remove("CREDIT_CARD_EXPIREDATE");
                edit2.apply();
                SharedPreferences.Editor edit3 = GiftPreferences.getInstance(context).preferences.edit();
                edit3.remove("IS_SAVE_PAY_INFO");
                edit3.apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * For saves older than "5.8.101", deletes four channels with fixed ids.
     * migrateNotificationModes, by contrast, works on channel ids read from PushPreferences.
     */
    public static void deleteOldNotificationChannels(Context context) {
        try {
            if (AppPreferences2.isAccountReady() && AppPreferences2.getOldDbVersion().compareTo("5.8.101") < 0) {
                NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
                if (notificationManager != null) {
                    notificationManager.deleteNotificationChannel("com.ixvinix.talrenor.notification.p2p");
                    notificationManager.deleteNotificationChannel("com.ixvinix.talrenor.notification.group");
                    notificationManager.deleteNotificationChannel("com.ixvinix.talrenor.notification.inner");
                    notificationManager.deleteNotificationChannel("com.ixvinix.talrenor.notification.other");
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * For saves older than "5.9.001", stores ServerUrls.defaultResourceTime under RESOURCE_TIME.
     */
    public static void saveResourceTime() {
        try {
            if (AppPreferences2.isAccountReady() && AppPreferences2.getOldDbVersion().compareTo("5.9.001") < 0) {
                long resourceTime = ServerUrls.defaultResourceTime;
                SharedPreferences.Editor edit = AppPreferences2.messagePrefs.edit();
                edit.putLong("RESOURCE_TIME", resourceTime);
                edit.apply();
            }
        } catch (Exception e) {
        }
    }

    /**
     * For saves older than "6.1.001", copies a non-empty legacy MPID value into AppPreferences2;
     * the legacy key is left in place.
     */
    public static void migrateMpidPreference(Context context) {
        try {
            if (AppPreferences2.isAccountReady() && AppPreferences2.getOldDbVersion().compareTo("6.1.001") < 0) {
                try {
                    String string = context.getSharedPreferences("MESSAGE_PLUS_PREFS", Context.MODE_PRIVATE).getString("MPID", null);
                    if (!TextUtils.isEmpty(string)) {
                        AppPreferences2.setMpid(string);
                    }
                } catch (Exception e) {
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * For saves older than "6.4.001", logs whether the database is encrypted and then deletes and
     * recreates channels that need it. A channel is recreated when its sound is outdated or, on
     * API 30+, when its screen-on mode is Toast. Each replacement gets the id returned by
     * incrementTrailingNumber for the old id, and afterwards the stored Toast modes are replaced.
     */
    public static void migrateNotificationModes(Context context) {
        if (AppPreferences2.isAccountReady() && AppPreferences2.getOldDbVersion().compareTo("6.4.001") < 0) {
            // The encryption flag is sent as the string "true" or "false" in a Firebase
            // "select_item" event.
            AnalyticsKt.getAnalytics(Firebase.INSTANCE).logEvent("select_item", BundleKt.bundleOf(new Pair<>("isEncryptedDatabase", String.valueOf(MigratePreferences.getInstance(context).isDatabaseEncrypted()))));
            NotificationManager notificationManager = (NotificationManager) context.getSystemService("notification");
            if (notificationManager != null) {
                int sdkInt = Build.VERSION.SDK_INT;
                // On API 30+ a Toast screen-on mode forces the channel to be recreated with high importance
                String p2pChannelId = PushPreferences.getInstance(context).getP2pChannelId();
                NotificationHelper.getInstance().getClass();
                boolean recreateP2pChannel = NotificationHelper.isChannelSoundOutdated(context, p2pChannelId);
                // A channel recreated only because of its sound keeps the call-channel importance
                // from NotificationChannels.
                int p2pImportance = NotificationChannels.INSTANCE.getCallChannelImportance(context);
                if (sdkInt >= Build.VERSION_CODES.R && AppPreferences2.getScreenOnNotifyModeP2p().equals(NotifyMode.Toast)) {
                    recreateP2pChannel = true;
                    p2pImportance = NotificationManager.IMPORTANCE_HIGH;
                }
                if (recreateP2pChannel) {
                    notificationManager.deleteNotificationChannel(p2pChannelId);
                    NotificationHelper.getInstance().getClass();
                    NotificationChannels.INSTANCE.createP2PChannel(context, notificationManager, NotificationHelper.incrementTrailingNumber(p2pChannelId), p2pImportance);
                }
                String groupChannelId = PushPreferences.getInstance(context).getGroupChannelId();
                NotificationHelper.getInstance().getClass();
                boolean recreateGroupChannel = NotificationHelper.isChannelSoundOutdated(context, groupChannelId);
                int groupImportance = NotificationChannels.INSTANCE.getCallChannelImportance(context);
                if (sdkInt >= Build.VERSION_CODES.R && AppPreferences2.getScreenOnNotifyModeGroup().equals(NotifyMode.Toast)) {
                    recreateGroupChannel = true;
                    groupImportance = NotificationManager.IMPORTANCE_HIGH;
                }
                if (recreateGroupChannel) {
                    notificationManager.deleteNotificationChannel(groupChannelId);
                    NotificationHelper.getInstance().getClass();
                    NotificationChannels.INSTANCE.createGroupChannel(context, notificationManager, NotificationHelper.incrementTrailingNumber(groupChannelId), groupImportance);
                }
                String innerChannelId = PushPreferences.getInstance(context).getInnerChannelId();
                NotificationHelper.getInstance().getClass();
                if (NotificationHelper.isChannelSoundOutdated(context, innerChannelId)) {
                    notificationManager.deleteNotificationChannel(innerChannelId);
                    NotificationHelper.getInstance().getClass();
                    NotificationChannels.INSTANCE.createInnerChannel(context, notificationManager, NotificationHelper.incrementTrailingNumber(innerChannelId));
                }
                String otherChannelId = PushPreferences.getInstance(context).getOtherChannelId();
                NotificationHelper.getInstance().getClass();
                if (NotificationHelper.isChannelSoundOutdated(context, otherChannelId)) {
                    notificationManager.deleteNotificationChannel(otherChannelId);
                    NotificationHelper.getInstance().getClass();
                    NotificationChannels.INSTANCE.createOtherChannel(context, notificationManager, NotificationHelper.incrementTrailingNumber(otherChannelId));
                }
                // The fans channel is handled only when the first "@"-separated part of the
                // celebrity manager accounts string is non-empty. For example, "a@b" gives "a" and
                // proceeds, "@b" gives "" and is skipped, and "@" splits into no parts at all,
                // which the length check catches.
                String celebrityManagerAccounts = CelebrityPreferences.getInstance(context).getCelebrityManagerAccounts();
                String firstAccount = null;
                if (!TextUtils.isEmpty(celebrityManagerAccounts)) {
                    String[] split = celebrityManagerAccounts.split("@");
                    if (split.length > 0) {
                        firstAccount = split[0];
                    }
                }
                if (!TextUtils.isEmpty(firstAccount)) {
                    String fansChannelId = PushPreferences.getInstance(context).getFansChannelId();
                    NotificationHelper.getInstance().getClass();
                    boolean fansSoundChanged = NotificationHelper.isChannelSoundOutdated(context, fansChannelId);
                    int fansChannelImportance = NotificationChannels.INSTANCE.getCallChannelImportance(context);
                    // Starts from forced recreation at IMPORTANCE_HIGH, and falls back to the
                    // sound check with call importance unless the device is on API 30+ with a
                    // Toast screen-on mode. This gives the same result as the p2p and group
                    // handling.
                    boolean recreateFansChannel = true;
                    int fansImportance = NotificationManager.IMPORTANCE_HIGH;
                    if (sdkInt < Build.VERSION_CODES.R || !FansPreferences.getInstance(context).getScreenOnNotifyMode().equals(NotifyMode.Toast)) {
                        recreateFansChannel = fansSoundChanged;
                        fansImportance = fansChannelImportance;
                    }
                    if (recreateFansChannel) {
                        notificationManager.deleteNotificationChannel(fansChannelId);
                        NotificationHelper.getInstance().getClass();
                        NotificationChannels.INSTANCE.createFansChannel(context, fansImportance, NotificationHelper.incrementTrailingNumber(fansChannelId));
                    }
                }
            }
            // The Toast modes are reset only after the channel checks above have read them; moving
            // this block earlier would stop the Toast-based recreation.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                if (AppPreferences2.getScreenOnNotifyModeGroup().equals(NotifyMode.Toast)) {
                    AppPreferences2.setScreenOnNotifyModeGroup(NotifyMode.None);
                }
                if (AppPreferences2.getScreenOnNotifyModeP2p().equals(NotifyMode.Toast)) {
                    AppPreferences2.setScreenOnNotifyModeP2p(NotifyMode.None);
                }
                if (FansPreferences.getInstance(context).getScreenOnNotifyMode().equals(NotifyMode.Toast)) {
                    FansPreferences fansPreferences = FansPreferences.getInstance(context);
                    SharedPreferences.Editor edit = fansPreferences.preferences.edit();
                    // The fans mode is written as the enum ordinal, so the stored int depends on
                    // the declaration order of NotifyMode.
                    edit.putInt("SCREEN_ON_NOTIFY_MODE", NotifyMode.None.ordinal());
                    edit.apply();
                }
            }
            // Unlike the screen-on resets, the sleep and screen-off resets apply on every API
            // level.
            if (AppPreferences2.getSleepNotifyModeGroup().equals(NotifyMode.Toast)) {
                AppPreferences2.setSleepNotifyModeGroup(NotifyMode.None);
            }
            if (AppPreferences2.getSleepNotifyModeP2p().equals(NotifyMode.Toast)) {
                AppPreferences2.setSleepNotifyModeP2p(NotifyMode.None);
            }
            if (FansPreferences.getInstance(context).getScreenOffNotifyMode().equals(NotifyMode.Toast)) {
                FansPreferences fansPreferences = FansPreferences.getInstance(context);
                SharedPreferences.Editor edit = fansPreferences.preferences.edit();
                edit.putInt("SCREEN_OFF_NOTIFY_MODE", NotifyMode.None.ordinal());
                edit.apply();
            }
        }
    }

    /**
     * For saves older than "6.9.001", sets is_list_sync_server_finish to true in
     * ChatRoomPreferences. It then copies AppPreferences2.getAKey for the current user into
     * DEVICE_A_KEY and into AppPreferences2.reservedStringZ.
     */
    public static void saveDeviceKey(Context context) {
        try {
            if (AppPreferences2.isAccountReady() && AppPreferences2.getOldDbVersion().compareTo("6.9.001") < 0) {
                ChatRoomPreferences chatRoomPreferences = ChatRoomPreferences.getInstance(context);
                chatRoomPreferences.getClass();
                SharedPreferences.Editor edit = chatRoomPreferences.preferences.edit();
                edit.putBoolean("is_list_sync_server_finish", true);
                edit.apply();
                String aKey = AppPreferences2.getAKey(AppPreferences2.getUserId());
                SharedPreferences.Editor edit2 = AppPreferences2.messagePrefs.edit();
                edit2.putString("DEVICE_A_KEY", aKey);
                edit2.apply();
                AppPreferences2.reservedStringZ = aKey;
            }
        } catch (Exception e) {
        }
    }

    /**
     * For saves older than "7.0.001", gives each account in the "@"-separated service club manager
     * id list its own copy of the global fans settings.
     */
    public static void migrateAccountNotifySettings(Context context) {
        try {
            if (AppPreferences2.isAccountReady() && AppPreferences2.getOldDbVersion().compareTo("7.0.001") < 0) {
                // "x@y" splits into "x" and "y"; an empty id string still splits into one element
                // "", so one empty account name receives the settings.
                String[] accounts = CelebrityPreferences.getInstance(context).getServiceClubManagerUserId().split("@");
                FansPreferences fansPreferences = FansPreferences.getInstance(context);
                // Copy the global fans notification settings to each managed account
                for (String account : accounts) {
                    // ALERT_NOTIFICATION and NOTIFICATION_MESSAGE_PREVIEW default to true when not
                    // stored.
                    boolean alertNotification = fansPreferences.preferences.getBoolean("ALERT_NOTIFICATION", true);
                    Objects.toString(fansPreferences.getScreenOnNotifyMode());
                    Objects.toString(fansPreferences.getScreenOffNotifyMode());
                    fansPreferences.preferences.getBoolean("NOTIFICATION_MESSAGE_PREVIEW", true);
                    fansPreferences.setAlertNotification(account, alertNotification);
                    fansPreferences.setScreenOnNotifyMode(account, fansPreferences.getScreenOnNotifyMode());
                    fansPreferences.setScreenOffNotifyMode(account, fansPreferences.getScreenOffNotifyMode());
                    fansPreferences.setMessagePreviewEnabled(account, fansPreferences.preferences.getBoolean("NOTIFICATION_MESSAGE_PREVIEW", true));
                }
            }
        } catch (Exception e) {
        }
    }
}
