/*
 * Rebuilds the local contact list on a background thread and fills in each contact's operator from
 * the server. run reloads the contacts, queries the user's own operator, then collects distinct
 * numbers into batches that go to ApiProcessor.queryOperator. Each reply goes to uploadContactIds,
 * which maps the returned ids back onto the contacts in batch order. The static
 * isSyncingContactPersonData flag is true while run is working and is reset in its finally block
 * on every exit.
 */
package com.ixvinix.talrenor.ui.friend.service;

import android.content.Context;

import app.account.ContactManager;

import com.ixvinix.talrenor.global.component.ApiProcessor;
import com.ixvinix.talrenor.model.main.ContactPerson;
import com.ixvinix.talrenor.preference.AppPreferences;
import com.ixvinix.talrenor.utils.parser.MemberParser;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class SyncPhoneContactListThread extends Thread {
    /**
     * Held weakly so the thread does not keep the Context alive; if it has been collected before
     * run starts, nothing is synced.
     */
    public final WeakReference<Context> contextRef;
    public static AtomicBoolean isSyncingContactPersonData = new AtomicBoolean(false);

    public SyncPhoneContactListThread(Context context){
        this.contextRef = new WeakReference<Context>(context);
    }

    /**
     * The reply is a comma-separated list of integer ids in the same order as contactPersonList,
     * and it is applied only when the counts agree: 200 numbers need 200 ids, otherwise the batch
     * is dropped. A null reply does nothing.
     */
    public static void uploadContactIds(Context context, String operatorResultJson, ArrayList<String> contactPersonList){
        if(operatorResultJson != null){
            String[] stringIds = operatorResultJson.split(",");
            ArrayList<Integer> syncedContactId = new ArrayList<>();
            for(String id : stringIds){
                syncedContactId.add(Integer.parseInt(id));
            }
            if(contactPersonList.size() == stringIds.length) {
                // The contacts are stored by their last nine digits.
                ArrayList<String> msisdn9s = new ArrayList<>();
                for (String msisdn : contactPersonList) {
                    ContactPerson contactPerson = ContactManager.getInstance().findContactByPhone(context, msisdn);
                    // Numbers with no matching contact are passed as they are, so both lists stay
                    // the same length and index-aligned for updateOperators.
                    msisdn9s.add(contactPerson != null ? contactPerson.msisdn9 : msisdn);
                }
                ContactManager.getInstance().updateOperators(context, msisdn9s, syncedContactId);
            }
        }
    }

    public static void startWork(Context context){
        new SyncPhoneContactListThread(context).start();
    }

    @Override
    public void run(){
        try{
            Context context = contextRef.get();
            if(context == null) {
                return;
            }

            // Set only after the context check, yet the finally block below still clears it on the
            // early return.
            isSyncingContactPersonData.set(true);

            ContactManager.getInstance().clearContacts();
            
            ContactManager.getInstance().loadContacts(context);

            // This first query is for the user's own number and only updates the self operator;
            // operatorResultJson is then reused for the batch replies.
            String operatorResultJson = ApiProcessor.queryOperator(context,AppPreferences.getCountryCodeMsisdn());
            MemberParser.updateSelfOperator(operatorResultJson);

            ArrayList<ContactPerson> rawContactPerson = ContactManager.getInstance().getContactPersons(context, false);

            // operators are queried in batches of up to 200 distinct numbers joined by "@"
            StringBuilder singleQueryMsisdns = new StringBuilder();
            ArrayList<String> singleQueryContactPerson = null;
            singleQueryContactPerson = new ArrayList<>();
            int count = 0;
            String msisdn;
            for (ContactPerson contactPerson : rawContactPerson) {
                msisdn = contactPerson.msisdn;
                // contains checks only the current batch, which is cleared after every send, so a
                // number repeated in a later batch is queried again.
                if (singleQueryContactPerson.contains(msisdn)) {
                    // duplicate numbers within a batch are skipped
                } else {
                    singleQueryContactPerson.add(msisdn);
                    singleQueryMsisdns.append(msisdn);
                    singleQueryMsisdns.append("@");
                    count ++;
                    if (count >= 200) {
                        // Drops the trailing "@", so numbers a, b, c are sent as "a@b@c".
                        singleQueryMsisdns.setLength(singleQueryMsisdns.length()-1);
                        operatorResultJson = ApiProcessor.queryOperator(context, singleQueryMsisdns.toString());
                        uploadContactIds(context, operatorResultJson, singleQueryContactPerson);
                        singleQueryMsisdns.delete(0, singleQueryMsisdns.length());
                        singleQueryContactPerson.clear();
                        count = 0;
                    }
                }
            }

            // Sends the final partial batch; 450 distinct numbers give two batches of 200 followed
            // by one of 50.
            if (!singleQueryContactPerson.isEmpty()) {
                singleQueryMsisdns.setLength(singleQueryMsisdns.length()-1);
                operatorResultJson = ApiProcessor.queryOperator(context, singleQueryMsisdns.toString());
                uploadContactIds(context, operatorResultJson, singleQueryContactPerson);
                singleQueryMsisdns.delete(0, singleQueryMsisdns.length());
                singleQueryContactPerson.clear();
            }

        }catch (Exception e){
            // sync failures are ignored
        }finally {
            isSyncingContactPersonData.set(false);
        }
    }
}
