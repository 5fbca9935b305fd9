package com.ixvinix.talrenor.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import crypto.StringUtils;

/**
 * Searches an enterprise's address book (queryAddressBook) on a worker thread and tells the
 * callback, on that thread, how it ended, as GroupApi does for the group requests.
 */
public class AddressBookApi {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Context context;
    private JsonApiCallback callback;

    public AddressBookApi(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setCallback(JsonApiCallback callback) {
        this.callback = callback;
    }

    /**
     * One page of the enterprise's contacts that match keyword. Both user ids are sent encrypted,
     * as the address book pages are; queryTime, the time of an earlier reply, goes along when
     * there is one.
     */
    public void searchContacts(String eaUserId, String keyword, String pageNo, String pageSize, String queryTime) {
        final JsonApiCallback listener = callback;
        executor.execute(() -> {
            String response = null;
            try {
                HashMap<String, String> parameters = new HashMap<>();
                parameters.put("muserId", StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey));
                parameters.put("euserId", StringUtils.encrypt(Base64.NO_WRAP, eaUserId, ServerUrls.payloadKey));
                parameters.put("keyword", keyword);
                parameters.put("page", pageNo);
                if (!TextUtils.isEmpty(pageSize)) {
                    parameters.put("pageRec", pageSize);
                }
                if (!TextUtils.isEmpty(queryTime)) {
                    parameters.put("queryTime", queryTime);
                }
                parameters.put("lang", AppPreferences2.getLanguage());
                response = HttpProcessor.post(ServerUrls.getBaseUrl() + "queryAddressBook", parameters);
            } catch (Exception e) {
            }
            if (listener == null) return;
            try {
                if (TextUtils.isEmpty(response) || "NO_NETWORK".equals(response)) {
                    listener.onError(context.getString(R.string.serverError));
                    return;
                }
                JSONObject json = new JSONObject(response);
                // A reply that carries a result code other than "00" is a refusal with its text.
                if (json.has("result") && !"00".equals(json.optString("result"))) {
                    listener.onError(json.optString("text"));
                } else {
                    listener.onSuccess("searchContacts", json);
                }
            } catch (Exception e) {
                listener.onError(context.getString(R.string.serverError));
            }
        });
    }
}
