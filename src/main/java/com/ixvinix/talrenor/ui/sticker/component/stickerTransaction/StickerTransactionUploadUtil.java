/*
 * Sends locally stored sticker-set purchase records to the server's UploadTransactionRecord
 * command and marks them synced. recordPurchase stores a record, buying charged sets through
 * PlayBillingStandIn first; uploadSingleStickerTransactionRecord and
 * checkStickerTransactionHistorySyncStatus pack parameters into WorkManager Data and hand them to
 * the shared workerHelper. uploadUnUploadedTransactionHistory walks the unsynced records,
 * retryRequest repeats each upload and sets the synced flag, uploadStickerTxRecord performs one
 * form-encoded POST, and parseUploadResponse turns the XML reply's Cause into an integer code,
 * where 0 and 3 count as done.
 */
package com.ixvinix.talrenor.ui.sticker.component.stickerTransaction;

import android.content.Context;
import java.net.HttpURLConnection;
import android.net.Uri;
import android.os.BaseBundle;
import android.os.Process;
import android.text.TextUtils;

import androidx.work.Data;

import com.ixvinix.talrenor.MPlusApplication;
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;

import com.ixvinix.talrenor.global.component.HttpRequest;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences;

import app.chat2.ChatDispatcher;
import app.sticker.standin.PlayBillingStandIn;
import sticker.StickerSet;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;


import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class StickerTransactionUploadUtil {

    private static final String TAG = "StickerTransactionUpload";

    /**
     * These keys serve both as POST parameter names in uploadStickerTxRecord and as Data keys in
     * the methods that queue work.
     */
    public static final String KEY_MSISDN = "msisdn";
    public static final String KEY_SESSION_ID = "session_id";
    public static final String KEY_SIGNATURE = "androidsingnature";
    public static final String KEY_TOKEN = "androidtoken";
    public static final String KEY_EMAIL = "email";
    public static final String KEY_ORDER_ID = "orderid";
    public static final String KEY_TRANSACTION_TIME = "transactiontime";
    public static final String KEY_PRICE = "amount";
    public static final String KEY_UID = "mplus_uid";
    public static final String KEY_SET_ID = "setid";
    public static final String KEY_SET_NAME = "setname";
    public static final String KEY_PRODUCT_ID = "productid";

    public static final String KEY_ACTION = "action";

    /**
     * Single shared helper through which both queuing methods submit their one-time work.
     */
    public static final StickerTransactionUploadWorkerHelper workerHelper = new StickerTransactionUploadWorkerHelper();


    /**
     * The last start-tag name is remembered, and each TEXT event is added to orderID or cause
     * while that name is OrderID or Cause. The name is not cleared at end tags, so the newline
     * after </Cause> lands in cause too; line breaks are stripped and the rest trimmed, e.g.
     * "00\n" becomes "00" and the result 0. An empty Cause leaves null, and Integer.parseInt then
     * throws NumberFormatException to the caller.
     */
    public static int parseUploadResponse(InputStream in, StickerTransactionPostRequest request) throws IOException, XmlPullParserException {

        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser responseParser = factory.newPullParser();
        responseParser.setInput(in, "UTF-8");

        int eventType = responseParser.getEventType();

        StringBuilder tagValue = new StringBuilder();
        StringBuilder orderID = new StringBuilder();
        StringBuilder cause = new StringBuilder();
        String tag = "";
        while (eventType != XmlPullParser.END_DOCUMENT) {
            switch (eventType) {
                case XmlPullParser.START_TAG:
                    tag = responseParser.getName();
                    break;
                case XmlPullParser.END_TAG:
                    // tagValue gathers the text between tags and is cleared at every end tag; only
                    // orderID and cause feed the result.
                    tagValue.setLength(0);
                    break;
                case XmlPullParser.TEXT:
                    String text = responseParser.getText();
                    tagValue.append(text);
                    if ("OrderID".equals(tag)) {
                        orderID.append(text);
                    } else if ("Cause".equals(tag)) {
                        cause.append(text);
                    } else if ("Text".equals(tag)) {
                    }
                    break;
                default:
                    break;
            }
            eventType = responseParser.next();
        }

        String causeValue = cause.toString();
        if (TextUtils.isEmpty(causeValue)) {
            causeValue = null;
        } else {
            causeValue = causeValue.replaceAll("[\\r\\n]+", "").trim();
        }
        int result = Integer.parseInt(causeValue);

        SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;

        // free sets take the order id returned by the server
        if(request != null && request.amount == 0) request.orderId = orderID.toString();

        return result;
    }

    /**
     * Returns the parsed Cause code, -1 when the reply cannot be parsed, or Integer.MIN_VALUE when
     * the account lookup answers ret_code -9; connect and write failures propagate as IOException.
     * For a free set (amount 0), parseUploadResponse writes the reply's OrderID into
     * entry.orderId.
     */
    public static int uploadStickerTxRecord(StickerTransactionPostRequest entry, String uid, String sessionId, String email, String msisdn) throws IOException {

        // no email given, look up the bound account from the server
        if(TextUtils.isEmpty(email)){
            SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
            long startAccountQuerry = System.currentTimeMillis();
            BaseBundle data = StickerTransactionMemeberEmailChecker.getBundleDataFromNet();
            long finishAccountQuerry = System.currentTimeMillis();
            LogUtil.log(TAG, "MemberInfo.QRERYACCOUMT.getBindingBundle takes " + (finishAccountQuerry - startAccountQuerry));

            String retCode = data != null ? data.getString("ret_code") : null;
            String msg = data != null ? data.getString("ret_msg") : null;
            // A ret_code of -9 stops before any upload; a ret_code of 0 supplies the bound
            // account, which is also saved through ChatDispatcher. Any other code leaves email
            // empty, so the email parameter is left out of the request.
            if ("-9".equals(retCode)) {
                return Integer.MIN_VALUE;
            } else if (!TextUtils.isEmpty(retCode) && TextUtils.equals(retCode, "0")) {
                email = data.getString("binding_account");
                ChatDispatcher.getInstance();
                ChatDispatcher.saveBindingAccount(email);
            }

        }

        SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
        long startTime = System.currentTimeMillis();
        // This builder only encodes the parameters: its encoded query becomes the POST body, while
        // the request itself goes to the bare endpoint URL built again below.
        Uri.Builder builder = Uri.parse(ServerUrls.buildUrl(ServerUrls.apiUrls, "coolsticker/coolapi")).buildUpon();

        builder.appendQueryParameter("command", "UploadTransactionRecord");
        builder.appendQueryParameter("mplus_uid", uid);
        if (!TextUtils.isEmpty(email)) {
            builder.appendQueryParameter(KEY_EMAIL, email);
        }
        // A paid set sends its store order id and purchase time; a free set sends no order id and
        // a transaction time of 0, and takes its id from the reply's OrderID instead.
        if(entry.amount > 0) {
            builder.appendQueryParameter(KEY_ORDER_ID, entry.orderId);
        }
        builder.appendQueryParameter(KEY_TRANSACTION_TIME, String.valueOf(entry.amount > 0 ? entry.transactionTime : 0));

        builder.appendQueryParameter("deviceos", "android");

        builder.appendQueryParameter(KEY_SET_ID, entry.setId);
        builder.appendQueryParameter(KEY_PRICE, String.valueOf(entry.amount));
        builder.appendQueryParameter(KEY_PRODUCT_ID, entry.productId);
        // The name is percent-encoded here and again by appendQueryParameter, so it appears
        // encoded twice in the body.
        builder.appendQueryParameter(KEY_SET_NAME, Uri.encode(entry.setName));

        if(!TextUtils.isEmpty(msisdn)) {
            builder.appendQueryParameter(KEY_MSISDN, msisdn);
        }

        builder.appendQueryParameter(KEY_SESSION_ID, sessionId);

        if(!TextUtils.isEmpty(entry.androidSignature)) {
            builder.appendQueryParameter(KEY_SIGNATURE, entry.androidSignature);
        }
        if(!TextUtils.isEmpty(entry.androidToken)) {
            builder.appendQueryParameter(KEY_TOKEN, entry.androidToken);
        }

        byte[] encodedParams = builder.build().getEncodedQuery().getBytes();

        String url = Uri.parse(ServerUrls.buildUrl(ServerUrls.apiUrls, "coolsticker/coolapi")).toString();

        URL _url = new URL(url);
        HttpRequest httpRequest = new HttpRequest(_url, "POST");
        httpRequest.setConnectTimeout(30 * 1000); // 30s for connect
        httpRequest.setReadTimeout(15 * 1000); // 15s for read
        HttpURLConnection conn = httpRequest.getConnection();
        conn.setRequestMethod("POST");
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.connect();
        OutputStream outstream = conn.getOutputStream();
        try {
            outstream.write(encodedParams);
            outstream.flush();
        } finally {
            try {
                outstream.close();
            } catch (IOException ex) {
                ex.printStackTrace();
            }
        }
        InputStream responseStream = null;
        int respCode;
        // The response source depends on the connection's URL: one starting with "fake" waits a
        // second and then parses a fixed reply whose Cause 00 gives 0, without reading from the
        // network.
        String resp = conn.getURL().toString();
        try {
            // for test
            if(resp.startsWith("fake") ) {
                try {
                    Thread.sleep(1 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                SimpleDateFormat logFormat = LogUtil.DATE_FORMAT;
                responseStream = new ByteArrayInputStream("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><UploadTransactionRecord>\n<OrderID>transactionId.android.test.purchased</OrderID>\n<Message>\n<Cause>00</Cause>\n<Text></Text>\n</Message>\n</UploadTransactionRecord>\n"
                        .getBytes("UTF-8"));
            } else {
                responseStream = conn.getInputStream();
                if(responseStream == null){
                    throw new ConnectException();
                }
            }
            // Any parse failure, a missing Cause included, is reported as -1 instead of being
            // thrown.
            try {
                respCode = parseUploadResponse(responseStream, entry);
            } catch (Exception ex) {
                ex.printStackTrace();
                respCode = -1;
            }
        } finally {
            // Disconnects and closes the stream whether or not parsing succeeded, then logs the
            // time elapsed since the request was built.
            conn.disconnect();
            if (responseStream != null) {
                try {
                    responseStream.close();
                } catch (IOException ex) {
                    ex.printStackTrace();
                }
            }
            LogUtil.log(TAG, "UploadTransactionRecord takes " + (System.currentTimeMillis() - startTime));
        }
        return respCode;
    }


    /**
     * Queues a CHECK_ALL job that carries the session id, user id, msisdn and saved binding email.
     * Returns false without queuing when preferences cannot be initialised or the user id or
     * session id is empty; true only means the job was handed to workerHelper.
     */
    public static boolean checkStickerTransactionHistorySyncStatus(Context context) {
        SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
        Context mContext = context;
        if (!AppPreferences.init(mContext)) {
            return false;
        }

        String userId = AppPreferences.getUserId();
        String sessionId = AppPreferences.getSessionId();
        String msisdn = AppPreferences.getCountryCodeMsisdn();
        ChatDispatcher.getInstance();
        String email = AppPreferences.getBindingAccount();
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(sessionId)) {
            return false;
        }

        Data data = new Data.Builder()
                .putString(KEY_ACTION, "com.mplus.transaction.upload.CHECK_ALL")
                .putString(KEY_SESSION_ID, sessionId)
                .putString(KEY_MSISDN, msisdn)
                .putString(KEY_EMAIL, email)
                .putString(KEY_UID, userId)
                .build();
        workerHelper.executeOneTimeWork(MPlusApplication.appScope, new ChatDispatcher(1), mContext, data);
        return true;
    }

    /**
     * Makes up to four upload attempts (the first plus three retries as retryCount goes from 0 to
     * 3), sleeping 3 s before each retry. Codes 0 and 3 both mark the record synced, with up to
     * four tries 500 ms apart, and then return 0 even if marking never succeeded. Any other
     * outcome returns the last code, such as -1 for an I/O error or Integer.MIN_VALUE from the
     * account lookup.
     */
    public static int retryRequest(Context context, StickerTransactionPostRequest stickerSet, String userId, String sessionId, String bindingAccount, String msisdn) {
        int response = 0;
        int retryCount = 0;
        do {
            if (response != 0) {
                try {
                    SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
                    Thread.sleep(3 * 1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // try another session id when error code response
                if (response == 6) {
                    // Code 6 re-reads the stored session id and switches only to a non-empty id
                    // that differs from the current one, so a session renewed elsewhere is used on
                    // the next attempt.
                    String newSessionId = AppPreferences.getSessionId();
                    if (!TextUtils.isEmpty(newSessionId) && !newSessionId.equals(sessionId)) {
                        SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
                        sessionId = newSessionId;
                    }
                }
            }
            try {
                response = uploadStickerTxRecord(stickerSet, userId, sessionId, bindingAccount, msisdn);
            } catch (IOException e) {
                response = -1;
                e.printStackTrace();
            }
            if (response == 0 || response == 3) {
                SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
                boolean ret = true;
                int i = 0;
                do {
                    if (!ret) {
                        try {
                            Thread.sleep(500);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                        SimpleDateFormat logFormat = LogUtil.DATE_FORMAT;
                    }
                    // mark the record as synced to the server
                    String memberBindingEmail = StickerTransactionMemeberEmailChecker.getLocalMemberEmail();
                    // Free sets pass the orderId that parseUploadResponse stored from the reply;
                    // paid sets pass null.
                    ret = MessagePlusLegacyDaoHelper.getInstance(context).updateStickerTransactionHistoryAsSyncToServer(context, stickerSet.setId, stickerSet.amount == 0 ? stickerSet.orderId : null, memberBindingEmail, false);
                } while (!ret && i++ < 3);

                if (ret) {
                    SimpleDateFormat logFormat = LogUtil.DATE_FORMAT;
                }
                // Forcing 0 stops the outer loop and reports success to the caller even when the
                // server answered 3.
                response = 0;
            } else {
                SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
            }
            if (response == 0) {
                break;
            }
        } while (retryCount++ < 3);
        SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
        return response;
    }


    /**
     * Packs the set into Data for an UPLOAD_ITEM job, reading back the fields recordPurchase
     * filled: androidPid as order id, description as product id, thumbnailUrl as signature,
     * iconUrl as token and lastUpdated as transaction time. Session id, msisdn and user id are
     * read from preferences when the job is queued, and the current process id goes along under
     * "pid". Returns false only for a null set or context.
     */
    public static boolean uploadSingleStickerTransactionRecord(Context context, StickerSet stickerSet) {
        if (stickerSet == null || context == null) {
            return false;
        }

        Data data = new Data.Builder()
                .putString(KEY_ACTION, "com.mplus.transaction.upload.UPLOAD_ITEM")
                .putString(KEY_ORDER_ID, stickerSet.androidPid)
                .putLong(KEY_TRANSACTION_TIME, stickerSet.lastUpdated)
                .putString(KEY_SET_ID, stickerSet.set)
                .putFloat(KEY_PRICE, stickerSet.price)
                .putString(KEY_PRODUCT_ID, stickerSet.description)
                .putString(KEY_SIGNATURE, stickerSet.thumbnailUrl)
                .putString(KEY_TOKEN, stickerSet.iconUrl)
                .putString(KEY_SET_NAME, stickerSet.name)
                .putString(KEY_SESSION_ID, AppPreferences.getSessionId())
                .putString(KEY_MSISDN, AppPreferences.getCountryCodeMsisdn())
                .putString(KEY_UID, AppPreferences.getUserId())
                .putInt("pid", Process.myPid())
                .build();

        workerHelper.executeOneTimeWork(MPlusApplication.appScope, new ChatDispatcher(1), context, data);
        return true;
    }


    /**
     * Before a set is downloaded: a charged set not bought yet is bought from the store (Google
     * Play billing), and a set's first download keeps its purchase record, not yet sent, for the
     * upload. False while the store leaves a charged set unpaid.
     */
    public static boolean recordPurchase(Context context, StickerSet stickerSet) {
        if (stickerSet.isUpdated) {
            // bought before: its record is kept already
            return true;
        }
        if ("Y".equals(stickerSet.isCharge)) {
            PlayBillingStandIn.Purchase purchase = PlayBillingStandIn.purchase(stickerSet.androidPid);
            if (purchase == null) {
                return false;
            }
            stickerSet.androidPid = purchase.orderId;
            stickerSet.description = purchase.productId;
            stickerSet.iconUrl = purchase.token;
            stickerSet.thumbnailUrl = purchase.signature;
            stickerSet.lastUpdated = purchase.purchaseTime;
        } else {
            // A free set has no store purchase, so the current time becomes its purchase time.
            stickerSet.lastUpdated = System.currentTimeMillis();
        }
        ArrayList<StickerSet> records = new ArrayList<>();
        records.add(stickerSet);
        // The record is inserted as a one-element batch, and isUpdated is set only after the
        // insert reports success, so after a failure a later call runs the whole path again.
        if (!MessagePlusLegacyDaoHelper.getInstance(context).bulkInsertStickerTransactionHistory(context, records, false, true)) {
            return false;
        }
        stickerSet.isUpdated = true;
        return true;
    }

    /**
     * Uploads each record the DAO lists as not yet synced through retryRequest, reading user id,
     * session id and msisdn from preferences again for each record. Stops and returns false at the
     * first record whose retries end in a code other than 0 or 3, leaving the rest for a later
     * run; a null or empty list returns true.
     */
    public static boolean uploadUnUploadedTransactionHistory(Context context, String memberBindingEmail) {
        MessagePlusLegacyDaoHelper daoHelper = MessagePlusLegacyDaoHelper.getInstance(context);
        ArrayList<StickerSet> stickerSetsTransactionNotSyncToServer = daoHelper.getStickerTransactionNotSyncToServerList(context);
        if(stickerSetsTransactionNotSyncToServer != null && stickerSetsTransactionNotSyncToServer.size() >0) {
            SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;
        }

        if (stickerSetsTransactionNotSyncToServer != null) {
            for(StickerSet streakItem : stickerSetsTransactionNotSyncToServer){
                StickerTransactionPostRequest dbItem = new StickerTransactionPostRequest(streakItem);
                String userId = AppPreferences.getUserId();
                String sessionId = AppPreferences.getSessionId();
                String msisdn = AppPreferences.getCountryCodeMsisdn();

                dbItem.toString();
                SimpleDateFormat dateFormat = LogUtil.DATE_FORMAT;

                int result = StickerTransactionUploadUtil.retryRequest(context, dbItem, userId, sessionId, memberBindingEmail, msisdn);
                if (result != 0 && result != 3) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Parses a sample reply with no request, so only the Cause code is computed and no order id is
     * stored.
     */
    public void testParse(){

        InputStream responseStream;
        try {
            responseStream = new ByteArrayInputStream("<?xml version=\"1.0\" encoding=\"UTF-8\" ?><UploadTransactionRecord>\n<OrderID>m0000000667</OrderID>\n<Message>\n<Cause>00</Cause>\n<Text>OK</Text>\n</Message>\n</UploadTransactionRecord>\n"
                    .getBytes("UTF-8"));

            parseUploadResponse(responseStream, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
