/*
 * Process-wide holder of the ids of the user's enterprise accounts, with queries that read each
 * account's settings from EnterprisePreferences, and of the registration flow's state in
 * RegisterPreferences. The id list (accountIds) is filled lazily by getAccountIds from
 * ListUtils.loadAccountIds, refilled by reloadAccounts and shrunk by removeAccount; every
 * across-accounts query walks it in its stored order. Per-account values live under keys made of a
 * prefix and the account id, some built by DialogHelper.buildKey, some by plain concatenation. The
 * register-preference methods need getInstance(Context) first, since only it sets
 * registerPreferences and registerSettings; after getInstance() alone they stay null.
 */
package app.account;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import app.chat.ChatRoom;
import app.util.AppUtils;

import com.ixvinix.talrenor.MPlusApplication;
import com.ixvinix.talrenor.dao.main.GroupDao;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.EnterprisePreferences;
import com.ixvinix.talrenor.preference.RegisterPreferences;
import com.ixvinix.talrenor.ui.group.component.GroupObject;
import com.ixvinix.talrenor.ui.state.ReloadEnterpriseTrigger;
import com.ixvinix.talrenor.ui.voip.helper.CloudPBXAccountHelper;
import com.ixvinix.talrenor.ui.voip.helper.FreeSwitchAccountHelper;

import util.ListUtils;

import app.dialog.DialogHelper;

import crypto.StringUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AccountManager2 {

    /**
     * Created on first use by getInstance; both getInstance variants hand out this object.
     */
    public static AccountManager2 instance;
    /**
     * Cached account ids. CopyOnWriteArrayList lets callers iterate the list that getAccountIds
     * hands out while removeAccount or reloadAccounts changes it: each iterator sees the snapshot
     * taken when it was made, without ConcurrentModificationException.
     */
    public final CopyOnWriteArrayList<String> accountIds;

    public AccountManager2() {
        this.accountIds = new CopyOnWriteArrayList<>();
    }

    /**
     * Checks for null once without the lock so later calls skip synchronization, and again inside
     * it so two threads arriving together create only one object between them.
     */
    public static AccountManager2 getInstance() {
        if (instance == null) {
            synchronized (AccountManager2.class) {
                if (instance == null) {
                    instance = new AccountManager2();
                }
            }
        }
        return instance;
    }

    /**
     * The registration flow's state, kept in RegisterPreferences so a registration started again
     * opens the page it left: the page mode of RegisterActivity, whether the number belongs to an
     * old user who upgrades, and the user's consent to sync the phone book.
     */
    public SharedPreferences registerPreferences;
    public RegisterPreferences registerSettings;

    /**
     * Sets both register fields from RegisterPreferences on every call, replacing what an earlier
     * call stored; the account id cache is left as it is.
     */
    public static AccountManager2 getInstance(Context context) {
        AccountManager2 manager = getInstance();
        manager.registerSettings = RegisterPreferences.getInstance(context);
        manager.registerPreferences = manager.registerSettings.preferences;
        return manager;
    }

    /** 2 (phone number entry) until a page of the flow stores its own. */
    public final int getPageMode() {
        return registerPreferences.getInt("register_page_mode", 2);
    }

    public final void setPageMode(int pageMode) {
        // apply() writes to disk asynchronously, but the in-memory preferences hold the new value
        // at once, so a following getPageMode returns it.
        registerPreferences.edit().putInt("register_page_mode", pageMode).apply();
    }

    public final void setHasOldUserId(boolean hasOldUserId) {
        registerPreferences.edit().putBoolean("register_has_old_user_id", hasOldUserId).apply();
    }

    public final void setUpgrade(boolean upgrade) {
        registerPreferences.edit().putBoolean("register_is_upgrade", upgrade).apply();
    }

    /** The consent given on the phone number page; the phone book is synced only with it. */
    public final boolean isContactSyncEnabled() {
        return registerSettings.isAgreeSyncContact();
    }

    public final void setContactSyncEnabled(boolean enabled) {
        registerSettings.setAgreeSyncContact(enabled);
    }

    /** Forgets the page mode and the old-user marks, so the flow starts from its first page. */
    public final void clear() {
        registerPreferences.edit().remove("register_page_mode").remove("register_has_old_user_id")
                .remove("register_is_upgrade").apply();
    }

    public static String getWatermarkText(Context context, String accountId) {
        EnterprisePreferences preferences = EnterprisePreferences.getInstance(context);
        // The key comes from DialogHelper.buildKey with the WATERMARK_TEXT_ prefix and the account
        // id; null when nothing is stored under it.
        String key = DialogHelper.buildKey(preferences, "WATERMARK_TEXT_", accountId);
        return preferences.sharedPreferences.getString(key, null);
    }

    public static boolean hasCpbxAccount(Context context, String accountId) {
        // TextUtils.isEmpty treats null and "" alike, so an account never given a CPBX name and
        // one given an empty name both count as without one.
        return !TextUtils.isEmpty(EnterprisePreferences.getInstance(context).getCpbxAccount(accountId));
    }

    /** Whether a Cloud PBX account name is stored for the enterprise account. */
    public final boolean hasAccountName(Context context, String accountId) {
        return hasCpbxAccount(context, accountId);
    }

    /** The account's own flags from its enterprise data (MemberParser stores them): private RTC. */
    public final boolean isRtcP2PPrivilege(Context context, String accountId) {
        // The key here is the plain prefix plus the account id, not DialogHelper.buildKey, as in
        // isRtc and isRtcSelf; a missing key reads as false.
        return EnterprisePreferences.getInstance(context).sharedPreferences.getBoolean("is_rtc_p2p_privilege_" + accountId, false);
    }

    /** RTC conferences. */
    public final boolean isRtc(Context context, String accountId) {
        return EnterprisePreferences.getInstance(context).sharedPreferences.getBoolean("is_rtc_" + accountId, false);
    }

    /** RTC conferences the user starts alone ("Self" mode). */
    public final boolean isRtcSelf(Context context, String accountId) {
        return EnterprisePreferences.getInstance(context).sharedPreferences.getBoolean("is_rtc_self_" + accountId, false);
    }

    public static boolean hasCpbxAccessToken(Context context, String accountId) {
        return !TextUtils.isEmpty(EnterprisePreferences.getInstance(context).getCpbxPassword(accountId));
    }

    public static boolean hasFreeSwitchAccessToken(Context context, String accountId) {
        return !TextUtils.isEmpty(EnterprisePreferences.getInstance(context).getFreeSwitchPassword(accountId));
    }

    /** The account's FreeSwitch (voice) service: it holds a FreeSwitch access token. */
    public final boolean hasAccountKey(Context context, String accountId) {
        return hasFreeSwitchAccessToken(context, accountId);
    }

    /** The account's Cloud PBX service: it holds a CPBX access token. */
    public final boolean hasAccessToken(Context context, String accountId) {
        return hasCpbxAccessToken(context, accountId);
    }

    /**
     * True unless some cached account has is_trans_file_ stored as false; a missing key counts as
     * enabled, and with no accounts the answer is true. Example: ids [a, b] with a unset and b
     * stored false give false.
     */
    public final boolean isAllTransferFileEnabled(Context context) {
        for (String accountId : getAccountIds(context)) {
            EnterprisePreferences preferences = EnterprisePreferences.getInstance(context);
            String key = DialogHelper.buildKey(preferences, "is_trans_file_", accountId);
            if (!preferences.sharedPreferences.getBoolean(key, true)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule as isAllTransferFileEnabled for the isShowGift_ key: one stored false in any
     * account turns it off.
     */
    public final boolean isAllGiftEnabled(Context context) {
        for (String accountId : getAccountIds(context)) {
            EnterprisePreferences preferences = EnterprisePreferences.getInstance(context);
            String key = DialogHelper.buildKey(preferences, "isShowGift_", accountId);
            if (!preferences.sharedPreferences.getBoolean(key, true)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Same rule again for the is_show_transfer_ key; missing keys count as enabled.
     */
    public final boolean isAllTransferEnabled(Context context) {
        for (String accountId : getAccountIds(context)) {
            EnterprisePreferences preferences = EnterprisePreferences.getInstance(context);
            String key = DialogHelper.buildKey(preferences, "is_show_transfer_", accountId);
            if (!preferences.sharedPreferences.getBoolean(key, true)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Locked as soon as one account stores "Y"; the default "N" and any other value leave it
     * unlocked, and no accounts means false.
     */
    public final boolean isScreenshotLocked(Context context) {
        for (String accountId : getAccountIds(context)) {
            EnterprisePreferences preferences = EnterprisePreferences.getInstance(context);
            String key = DialogHelper.buildKey(preferences, "SCREENSHOTLOCK_", accountId);
            String screenshotLock = preferences.sharedPreferences.getString(key, "N");
            if (!TextUtils.isEmpty(screenshotLock) && "Y".equals(screenshotLock)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Configured only when all three are non-empty: the CPBX account name, its password, and the
     * SIP password after decryption with ServerUrls.apiKey.
     */
    public static boolean isCpbxAccountConfigured(Context context, String accountId) {
        String accountName = EnterprisePreferences.getInstance(context).getCpbxAccount(accountId);
        String password = EnterprisePreferences.getInstance(context).getCpbxPassword(accountId);
        EnterprisePreferences preferences = EnterprisePreferences.getInstance(context);
        String sipPasswordKey = DialogHelper.buildKey(preferences, "cpbx_SIP_PASSWORD_", accountId);
        // The SIP password is stored encrypted
        String sipPassword = StringUtils.decrypt(preferences.sharedPreferences.getString(sipPasswordKey, null),
                ServerUrls.apiKey);
        return !TextUtils.isEmpty(accountName) && !TextUtils.isEmpty(password)
                && !TextUtils.isEmpty(sipPassword);
    }

    /**
     * Configured only when both the FreeSwitch account and its password are non-empty.
     */
    public static boolean isFreeSwitchConfigured(Context context, String accountId) {
        String account = EnterprisePreferences.getInstance(context).getFreeSwitchAccount(accountId);
        String password = EnterprisePreferences.getInstance(context).getFreeSwitchPassword(accountId);
        return !TextUtils.isEmpty(account) && !TextUtils.isEmpty(password);
    }

    /**
     * Replaces the cache with what is stored; unlike getAccountIds it adds the loaded ids without
     * dropping duplicates. Being synchronized with getAccountIds, it keeps that method from
     * running between the clear and the addAll. If nothing is stored the cache stays empty, and
     * the next getAccountIds loads again.
     */
    public final synchronized void reloadAccounts(Context context) {
        this.accountIds.clear();
        List<String> loadedIds = ListUtils.loadAccountIds(context);
        this.accountIds.addAll(loadedIds);
    }

    /**
     * Tears an account down in a fixed order: its chat room (the friend list is notified when that
     * delete succeeds), its FreeSwitch and CPBX sessions and stored credentials, the isolation
     * flag, then its member record. Only when deleteMember returns a count above zero does it drop
     * the id from the cache, leave the account's enterprise groups and trigger an enterprise
     * reload.
     */
    public final synchronized void removeAccount(Context context, String accountId) {
        ChatRoom chatRoom = ChatRoomManager.getInstance().getRoomByUserId(context, accountId);
        if (chatRoom != null && ChatRoomManager.getInstance().deleteRoomById(context, chatRoom.id)) {
            AppUtils.notifyFriendsList(context, 212, chatRoom.id, false);
        }
        FreeSwitchAccountHelper.logout(context, accountId);
        EnterprisePreferences.getInstance(context).clearFreeSwitchAccount(accountId);
        CloudPBXAccountHelper.logout(context, accountId);
        EnterprisePreferences.getInstance(context).clearCpbxAccount(accountId);
        // The id is still in the cache here, because its removal comes later, so this holds for an
        // isolated account the cache contains.
        if (EnterprisePreferences.getInstance(context).isIsolation(accountId)
                && getAccountIds(context).contains(accountId)) {
            EnterprisePreferences preferences = EnterprisePreferences.getInstance(context);
            SharedPreferences.Editor editor = preferences.sharedPreferences.edit();
            // This flag has one key shared by all accounts, not one per account id.
            editor.putBoolean("exit_isolation_delete_success", false);
            editor.apply();
        }

        long removed = MemberManager.getInstance().deleteMember(context, accountId);
        // A count of zero or less stops here: the chat room and the service credentials are
        // already gone, but the id stays cached and its groups are not left.
        if (removed <= 0) {
            return;
        }

        // Removes the first equal id; iterations already running keep their old snapshot and still
        // see it.
        this.accountIds.remove(accountId);
        GroupManager groupManager = GroupManager.getInstance();
        List groupsToLeave;
        String accountIdToLeave = accountId;
        // A null id yields an empty list of groups instead of a lookup.
        if (accountIdToLeave != null) {
            groupsToLeave = GroupDao.getInstance().getEnterpriseGroupsById(context, accountIdToLeave);
        } else {
            groupsToLeave = new ArrayList();
        }

        Iterator groupItr = groupsToLeave.iterator();
        while (groupItr.hasNext()) {
            GroupObject group = (GroupObject) groupItr.next();
            GroupManager.getInstance().leaveGroup(context, group.getGroupId(), true);
        }

        // Reached only on the path where the member record was deleted and the cache and groups
        // were updated.
        ReloadEnterpriseTrigger.trigger(MPlusApplication.appScope);
    }

    /**
     * Loads only when the cache is empty, skipping ids already present, and returns the live list
     * itself: callers see later changes, and a change made through the returned list alters the
     * cache. When nothing is stored, every call tries loading again.
     */
    public final synchronized CopyOnWriteArrayList<String> getAccountIds(Context context) {
        // Lazily fill the cache from the stored account ids
        if (this.accountIds.isEmpty()) {
            List loadedIds = ListUtils.loadAccountIds(context);
            Iterator accountIdItr = loadedIds.iterator();
            while (accountIdItr.hasNext()) {
                String accountId = (String) accountIdItr.next();
                if (!this.accountIds.contains(accountId)) {
                    this.accountIds.add(accountId);
                }
            }
        }

        return this.accountIds;
    }

    /**
     * True when any cached account holds a non-empty CPBX password; false with no accounts.
     */
    public final boolean hasAnyCpbxAccount(Context context) {
        for (String accountId : getAccountIds(context)) {
            if (hasCpbxAccessToken(context, accountId)) return true;
        }
        return false;
    }

    /**
     * True when any cached account holds a non-empty FreeSwitch password; false with no accounts.
     */
    public final boolean hasAnyFreeSwitchAccount(Context context) {
        for (String accountId : getAccountIds(context)) {
            if (hasFreeSwitchAccessToken(context, accountId)) return true;
        }
        return false;
    }

    /**
     * Returns the first cached account whose CPBX password is non-empty, or null; the test is the
     * one hasCpbxAccessToken makes.
     */
    public final String findAccountWithName(Context context) {
        Iterator accountIdItr = getAccountIds(context).iterator();
        while (accountIdItr.hasNext()) {
            String accountId = (String) accountIdItr.next();
            String cpbxToken = EnterprisePreferences.getInstance(context).getCpbxPassword(accountId);
            if (!TextUtils.isEmpty(cpbxToken)) return accountId;
        }
        return null;
    }

    /**
     * First cached account with MplusMeet enabled, in cache order; null when there is none.
     */
    public final String findActiveAccount(Context context) {
        for (String accountId : getAccountIds(context)) {
            if (EnterprisePreferences.getInstance(context).isMplusMeetEnabled(accountId)) {
                return accountId;
            }
        }
        return null;
    }

    /**
     * First cached account whose watermark is forced; hasRegisteredAccount makes the same test as
     * a yes/no.
     */
    public final String findRegisteredAccount(Context context) {
        for (String accountId : getAccountIds(context)) {
            if (EnterprisePreferences.getInstance(context).isForceWatermark(accountId)) {
                return accountId;
            }
        }
        return null;
    }

    /**
     * First account holding a FreeSwitch access token, the one hasAnyFreeSwitchAccount would find;
     * null otherwise.
     */
    public final String findAccountWithKey(Context context) {
        for (String accountId : getAccountIds(context)) {
            if (hasFreeSwitchAccessToken(context, accountId)) return accountId;
        }
        return null;
    }

    /**
     * Merges enable_rtc_conference_ across accounts: "Y" anywhere wins at once; otherwise the
     * first stored value other than "N"; otherwise "N" if any account stored it; otherwise null.
     * Example: [unset, "N", "X", "Z"] keeps "N", then "X", which then stays, so the answer is "X".
     */
    public final String getRtcConferenceState(Context context) {
        String result = null;
        for (String accountId : getAccountIds(context)) {
            EnterprisePreferences preferences = EnterprisePreferences.getInstance(context);
            String key = DialogHelper.buildKey(preferences, "enable_rtc_conference_", accountId);
            String state = preferences.sharedPreferences.getString(key, null);
            if ("Y".equals(state)) {
                return state;
            }
            // A stored value replaces the kept one only while that is null or "N", so an earlier
            // value other than "N" is not overwritten.
            if (state != null && (result == null || "N".equals(result))) {
                result = state;
            }
        }
        return result;
    }

    /**
     * First cached account with isolation on, or null; getIsolationEnterpriseMember and
     * getEnterpriseId return this.
     */
    public final String findIsolatedAccount(Context context) {
        for (String accountId : getAccountIds(context)) {
            if (EnterprisePreferences.getInstance(context).isIsolation(accountId)) {
                return accountId;
            }
        }
        return null;
    }

    /**
     * A new list, not the cache, of the accounts whose last update time is above zero, in cache
     * order.
     */
    public final ArrayList<String> getPushEnabledAccounts(Context context) {
        ArrayList<String> result = new ArrayList<>();
        Iterator accountIdItr = getAccountIds(context).iterator();
        while (accountIdItr.hasNext()) {
            String accountId = (String) accountIdItr.next();
            if (EnterprisePreferences.getInstance(context).getLastUpdateTime(accountId) > 0L) {
                result.add(accountId);
            }
        }
        return result;
    }

    /**
     * A new list of the accounts whose enable_rtc_conference_ value is exactly "Y"; other stored
     * values and missing keys are left out.
     */
    public final ArrayList<String> getRtcConferenceAccounts(Context context) {
        ArrayList<String> result = new ArrayList<>();
        Iterator accountIdItr = getAccountIds(context).iterator();
        while (accountIdItr.hasNext()) {
            String accountId = (String) accountIdItr.next();
            EnterprisePreferences preferences = EnterprisePreferences.getInstance(context);
            String key = DialogHelper.buildKey(preferences, "enable_rtc_conference_", accountId);
            if ("Y".equals(preferences.sharedPreferences.getString(key, null))) {
                result.add(accountId);
            }
        }
        return result;
    }

    /**
     * Watermark text of the first account, in cache order, that has a non-empty one; null when
     * none has.
     */
    public final String findWatermarkText(Context context) {
        Iterator accountIdItr = getAccountIds(context).iterator();
        while (accountIdItr.hasNext()) {
            String accountId = (String) accountIdItr.next();
            String watermark = getWatermarkText(context, accountId);
            if (!TextUtils.isEmpty(watermark)) {
                return watermark;
            }
        }
        return null;
    }

    public final boolean hasRegisteredAccount(Context context) {
        for (String accountId : getAccountIds(context)) {
            if (EnterprisePreferences.getInstance(context).isForceWatermark(accountId)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Goes through getAccountIds, so an empty cache is loaded from storage before the answer is
     * given.
     */
    public final boolean hasAccounts(Context context) {
        return !getAccountIds(context).isEmpty();
    }

    /**
     * The ids of the enterprise accounts the user has joined, in cache order.
     */
    public final List<String> getEnterpriseIds(Context context) {
        return getAccountIds(context);
    }

    /**
     * The enterprise accounts as members of the friend list: their user ids.
     */
    public final List<String> getEnterpriseMembers(Context context) {
        return getAccountIds(context);
    }

    /**
     * The enterprise whose isolation is on, whose members alone may be talked to; null without
     * one.
     */
    public final String getIsolationEnterpriseMember(Context context) {
        return findIsolatedAccount(context);
    }

    /**
     * True when the user's friends are held to one enterprise (its isolation is on).
     */
    public final boolean isEnterpriseAccount(Context context) {
        return hasExitIsolationAccount(context);
    }

    /**
     * The id of the isolated enterprise, as getIsolationEnterpriseMember.
     */
    public final String getEnterpriseId(Context context) {
        return findIsolatedAccount(context);
    }

    /**
     * Same test as findIsolatedAccount, reduced to whether it finds an account.
     */
    public final boolean hasExitIsolationAccount(Context context) {
        for (String accountId : getAccountIds(context)) {
            if (EnterprisePreferences.getInstance(context).isIsolation(accountId)) {
                return true;
            }
        }
        return false;
    }
}
