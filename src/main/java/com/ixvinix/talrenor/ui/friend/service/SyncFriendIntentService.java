/*
 * Runs a background friend and contact sync with the server, queued as JobIntentService work and
 * guarded by the static isSyncingFriendData flag so only one sync runs at a time. onHandleWork
 * prepares both managers, then, if contact sync is enabled, loads and cleans local data and runs
 * the sync, remove, update and operator-query steps in that fixed order before refreshing the
 * user's own info and friend list. Each step builds "@"-separated records and sends them in
 * batches of 200, with a final call for any remainder. When the work ends, the flags are cleared
 * and a local broadcast tells the friend list to refresh.
 */
package com.ixvinix.talrenor.ui.friend.service;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.core.app.JobIntentService;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.account.AccountManager2;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.api.UserInfoApiProcessor;
import app.account.ChatRoomManager;
import com.ixvinix.talrenor.database.manager.FriendDbManager;
import com.ixvinix.talrenor.global.component.ApiProcessor;
import com.ixvinix.talrenor.global.component.AppLogger;
import com.ixvinix.talrenor.util.DateUtils;
import com.ixvinix.talrenor.util.NetworkUtils;
import app.chat.Member;
import com.ixvinix.talrenor.model.entity.PhoneBookContact;
import com.ixvinix.talrenor.ui.register.fragment.ServiceAgreementFragment;
import com.ixvinix.talrenor.utils.parser.MemberParser;

import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * The private helpers are called only from onHandleWork, and each one catches and logs its own
 * exceptions so one failing step does not stop the later ones.
 */
public class SyncFriendIntentService extends JobIntentService
{

    /**
     * Public and static so other code can check whether a sync is running; set true only after the
     * network check and reset in onHandleWork's finally block.
     */
    public static AtomicBoolean isSyncingFriendData = new AtomicBoolean(false);

    /**
     * Convenience method for enqueuing work in to this service.
     */
    public static void enqueueWork(Context context, Intent work) {
        // A null context or intent is dropped silently instead of queueing work.
        if (context == null || work == null) {
            return;
        }

        // Limits the intent to this app's package before queueing.
        work.setPackage(context.getPackageName());
        // JobIntentService needs one job id per service class, so every enqueue from here uses
        // 1001.
        enqueueWork(context, SyncFriendIntentService.class, 1001, work);
    }

    @Override
    public void onCreate()
    {
        AppLogger.debug("SyncFriendIntentService", "onCreate");
        super.onCreate();
    }

    @Override
    public void onDestroy()
    {
        AppLogger.debug("SyncFriendIntentService", "onDestroy");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId)
    {
        AppLogger.debug("SyncFriendIntentService", "onStartCommand " + flags + " startId " + startId);
        // When a sync is already running, this start id is stopped, though the intent is still
        // passed on to the superclass.
        if (isSyncingFriendData.get())
        {
            stopSelfResult(startId);
        }

        return super.onStartCommand(intent, flags, startId);
    }

    private void syncPhoneBookFriends()
    {
        try
        {
            // Records are only added when the number is non-empty and the type is not null, so the
            // batch count counts added records, not contacts read.
            ArrayList<PhoneBookContact> phoneBookContacts = FriendDbManager.getInstance().getPhoneBookContacts(getApplicationContext(), false);
            StringBuilder data = new StringBuilder();
            int count = 0;
            for (PhoneBookContact phoneBookContact : phoneBookContacts)
            {
                String msisdn = phoneBookContact.getMsisdn();
                if (!TextUtils.isEmpty(msisdn) && phoneBookContact.getType() != null)
                {
                    data.append(msisdn);
                    data.append(",");
                    data.append(phoneBookContact.getType());
                    data.append("@");
                    // At 200 records the trailing "@" is cut before sending; for example
                    // "a,1@b,2@" goes out as "a,1@b,2", and the builder is then emptied for the
                    // next batch.
                    if (++count >= 200)
                    {
                        count = 0;
                        data.setLength(data.length() - 1);
                        UserInfoApiProcessor.syncFriendsByPhoneBook(this, new ArrayList<>(), new ArrayList<>(), data.toString());
                        data.delete(0, data.length());
                    }
                }
            }

            // Sends the leftover records that did not fill a batch of 200; nothing is sent when
            // there are no records at all.
            if (data.length() > 0)
            {
                data.setLength(data.length() - 1);
                UserInfoApiProcessor.syncFriendsByPhoneBook(this, new ArrayList<>(), new ArrayList<>(), data.toString());
            }
        }
        catch (Exception e)
        {
            AppLogger.error(e);
        }
    }

    /**
     * Sends each contact friend's number with its nickname permission in the same batched
     * "number,value@" format, skipping friends whose number is empty.
     */
    private void syncContactFriendsMsisdn9()
    {
        try
        {
            ArrayList<Member> friends = ChatRoomManager.getInstance().getContactFriends(getApplicationContext());
            StringBuilder data = new StringBuilder();
            int count = 0;
            for (Member friend : friends)
            {
                String msisdn9 = friend.getMsisdn();
                if (!TextUtils.isEmpty(msisdn9))
                {
                    data.append(msisdn9);
                    data.append(",");
                    data.append(friend.getNickNamePermission());
                    data.append("@");
                    if (++count >= 200)
                    {
                        count = 0;
                        data.setLength(data.length() - 1);
                        UserInfoApiProcessor.syncContactFriendsMsisdn9(this, data.toString());
                        data.delete(0, data.length());
                    }
                }
            }

            if (data.length() > 0)
            {
                data.setLength(data.length() - 1);
                UserInfoApiProcessor.syncContactFriendsMsisdn9(this, data.toString());
            }
        }
        catch (Exception e)
        {
            AppLogger.error(e);
        }
    }

    private void queryContactOperators()
    {
        try
        {
            // Looks up the user's own operator first and stores it through MemberParser before
            // querying the contacts' operators.
            String operator = ApiProcessor.queryOperator(this, AppPreferences2.getSelfMsisdn());
            MemberParser.updateSelfOperator(operator);

            ArrayList<PhoneBookContact> phoneBookContacts = FriendDbManager.getInstance().getAllContacts(getApplicationContext());

            StringBuilder data = new StringBuilder();
            int count = 0;
            ArrayList<String> msisdnList = new ArrayList<>();
            for (PhoneBookContact phoneBookContact : phoneBookContacts)
            {
                // Skips duplicates only within the current batch, because msisdnList is cleared
                // after each send; a number seen in an earlier batch is queried again.
                if (msisdnList.contains(phoneBookContact.getMsisdn()))
                {
                    continue;
                }

                msisdnList.add(phoneBookContact.getMsisdn());

                data.append(phoneBookContact.getMsisdn());
                data.append("@");
                if (++count >= 200)
                {
                    count = 0;
                    data.setLength(data.length() - 1);
                    // msisdnList holds the numbers of this batch in the order they were appended,
                    // so the reply can be matched to them by position.
                    final String result = ApiProcessor.queryOperator(this, data.toString());

                    syncOperatorResults(result, msisdnList);

                    data.delete(0, data.length());
                    msisdnList.clear();
                }
            }

            // Uses msisdnList rather than the builder to detect a leftover batch; both are emptied
            // together after each full batch.
            if (!msisdnList.isEmpty())
            {
                data.setLength(data.length() - 1);
                final String result = ApiProcessor.queryOperator(this, data.toString());

                syncOperatorResults(result, msisdnList);

                data.delete(0, data.length());
                msisdnList.clear();
            }
        }
        catch (Exception e)
        {
            AppLogger.error(e);
        }
    }

    /**
     * Expects a comma-separated list of integers, one per number: for numbers [a, b, c] and result
     * "1,2,3", a gets 1, b gets 2, c gets 3. A null result changes nothing.
     */
    private void syncOperatorResults(String result, ArrayList<String> msisdnList)
    {
        if (result != null)
        {
            String[] operators = result.split(",");
            ArrayList<Integer> types = new ArrayList<>();

            for (String operator : operators)
            {
                // A non-numeric part throws NumberFormatException, which ends the whole operator
                // query in the caller's catch.
                types.add(Integer.parseInt(operator));
            }

            // Operators are stored only when the counts match, for example three numbers with
            // reply "1,2" store nothing.
            if (msisdnList.size() == operators.length)
            {
                FriendDbManager.getInstance().updateOperators(getApplicationContext(), msisdnList, types);
            }
        }
    }

    private void removePhoneBookFriends()
    {
        try
        {
            // Every removed friend is sent, including one whose number or id is null, since this
            // loop has no emptiness check.
            ArrayList<Member> friends = ChatRoomManager.getInstance().getRemovedFriends(getApplicationContext());

            StringBuilder msisdnList = new StringBuilder();
            StringBuilder msisdnIdList = new StringBuilder();
            int count = 0;
            for (Member friend : friends)
            {
                final String msisdn9 = friend.getMsisdn();
                final String msisdnId = friend.getMsisdnId();

                msisdnList.append(msisdn9);
                msisdnList.append(",");
                msisdnList.append(friend.getNickNamePermission());
                msisdnList.append("@");
                // The ids form a second parallel list in the same order as the number records;
                // only msisdnList has its trailing "@" cut before sending.
                msisdnIdList.append(msisdnId);
                msisdnIdList.append("@");
                if (++count >= 200)
                {
                    count = 0;
                    msisdnList.setLength(msisdnList.length() - 1);

                    ArrayList<String> paramList = new ArrayList<>();
                    paramList.add(msisdnList.toString());
                    paramList.add(msisdnIdList.toString());

                    // Sends the two lists as the first and second parameters of one removal call
                    // per batch of 200.
                    UserInfoApiProcessor.removeFriendsByPhoneBook(this, paramList, new ArrayList<>());
                    msisdnList.delete(0, msisdnList.length());
                    msisdnIdList.delete(0, msisdnIdList.length());
                }
            }

            if (msisdnList.length() > 0)
            {
                msisdnList.setLength(msisdnList.length() - 1);

                ArrayList<String> paramList = new ArrayList<>();
                paramList.add(msisdnList.toString());
                paramList.add(msisdnIdList.toString());

                UserInfoApiProcessor.removeFriendsByPhoneBook(this, paramList, new ArrayList<>());
            }
        }
        catch (Exception e)
        {
            AppLogger.error(e);
        }
    }

    private void updateContacts()
    {
        try
        {
            // First copies changed contact names into the chat room data for each number, then
            // sends the friends that need updating.
            ArrayList<PhoneBookContact> phoneBookContacts = FriendDbManager.getInstance().getUpdatedContacts(getApplicationContext());

            for (PhoneBookContact phoneBookContact : phoneBookContacts)
            {
                final String name = phoneBookContact.getName();
                final String msisdn = phoneBookContact.getMsisdn();

                ChatRoomManager.getInstance().updateContactName(getApplicationContext(), name, msisdn);
            }

            // Selects the friends to update using the ServiceAgreementFragment.VERSION_25 value.
            ArrayList<Member> friends = ChatRoomManager.getInstance().getFriendsToUpdate(getApplicationContext(), ServiceAgreementFragment.VERSION_25);

            StringBuilder data = new StringBuilder();
            int count = 0;
            for (Member friend : friends)
            {
                final String msisdn = friend.getMsisdn();
                final String displayName = friend.getDisplayName();
                final Integer nickNamePermission = friend.getNickNamePermission();

                // Each record is "number,permission,displayName@"; the display name goes in as is,
                // so any comma or "@" it holds becomes part of the sent text.
                data.append(msisdn);
                data.append(",");
                data.append(nickNamePermission);
                data.append(",");
                data.append(displayName);
                data.append("@");
                if (++count >= 200)
                {
                    count = 0;
                    data.setLength(data.length() - 1);
                    UserInfoApiProcessor.updateContact(this, new ArrayList<>(), new ArrayList<>(), data.toString());
                    data.delete(0, data.length());
                }
            }

            if (data.length() > 0)
            {
                data.setLength(data.length() - 1);
                UserInfoApiProcessor.updateContact(this, new ArrayList<>(), new ArrayList<>(), data.toString());
            }
        }
        catch (Exception e)
        {
            AppLogger.error(e);
        }
    }

    @Override
    protected void onHandleWork(Intent intent) {
        AppLogger.debug("SyncFriendIntentService", "onHandleWork");
        // A second request arriving during a sync returns here before the try, so the finally
        // block does not clear the running flag or send a second broadcast.
        if (isSyncingFriendData.get())
        {
            return;
        }

        try
        {
            // Without a network nothing is synced, but the finally block still resets the flags
            // and sends the refresh broadcast.
            if (NetworkUtils.isNetworkAvailable(getApplicationContext()))
            {
                isSyncingFriendData.set(true);

                // Resets sync state in both managers before loading, so every step works from
                // freshly loaded data.
                ChatRoomManager.getInstance().prepareSync();
                ChatRoomManager.getInstance().clearSyncData();
                FriendDbManager.getInstance().prepareSync();

                // The contact steps must run after loadFriends, loadContacts and cleanContacts,
                // since each reads the data those calls prepare.
                if (AccountManager2.getInstance(this).isContactSyncEnabled())
                {
                    ChatRoomManager.getInstance().loadFriends(getApplicationContext());
                    FriendDbManager.getInstance().loadContacts(getApplicationContext());
                    FriendDbManager.getInstance().cleanContacts(getApplicationContext(), false);
                    syncContactFriendsMsisdn9();
                    /* Sync friends based on phone book contacts  */
                    syncPhoneBookFriends();
                    /* Remove friends based on phone book contacts  */
                    removePhoneBookFriends();
                    /* Update contacts */
                    updateContacts();
                    /* Query contact operators */
                    queryContactOperators();
                }

                /* User Info */
                UserInfoApiProcessor.querySelf(this);
                /* Member List */
                UserInfoApiProcessor.queryFriends(this);

                // Records the sync time only when every step above returned without an exception
                // escaping to this catch.
                AppPreferences2.setLastSyncFriendTime(DateUtils.getCurrentTime());
            }
        }
        catch (Exception e)
        {
            AppLogger.error(e);
        }
        finally
        {
            // Clears both this flag and the chat room syncing flag on success or failure, so a
            // later request can start a new sync.
            isSyncingFriendData.set(false);

            ChatRoomManager.getInstance().syncing.set(false);
            // Sends value 1 under the friend list key so local listeners refresh their list.
            Intent intent2 = new Intent("action_friend_list_broadcast_receiver");
            intent2.putExtra("bundle_key_friend_list", 1);
            LocalBroadcastManager.getInstance(getApplicationContext()).sendBroadcast(intent2);
        }
    }
}
