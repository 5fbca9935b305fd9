/*
 * Queues each GroupClient request on one worker thread shared by every GroupApi, so requests from
 * all instances run one at a time in the order they were made, and turns each reply string into
 * one callback. The callback is read when a request is made, so a later setCallback does not
 * redirect requests already queued.
 */
package com.ixvinix.talrenor.api;

import android.content.Context;
import android.text.TextUtils;

import com.talrenor.R;

import org.json.JSONObject;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import app.chatroom.history.GroupClient;

/**
 * Runs GroupClient's requests on a worker thread and tells the callback, on that thread, how they
 * ended.
 */
public class GroupApi {

    private static final ExecutorService executor = Executors.newSingleThreadExecutor();

    private final Context context;
    private final GroupClient client;
    private JsonApiCallback callback;

    public GroupApi(Context context) {
        // The worker thread uses this context to look up error strings, and the application
        // context stays valid after the calling screen is gone.
        this.context = context.getApplicationContext();
        this.client = new GroupClient(this.context);
    }

    public void setCallback(JsonApiCallback callback) {
        this.callback = callback;
    }

    public void deleteGroup(String groupId) {
        run("deleteGroup", () -> client.closeGroup(groupId));
    }

    public void leaveGroup(String groupId) {
        run("leaveGroup", () -> client.leaveGroup(groupId));
    }

    public void requestGroupInfo(String groupId) {
        run("requestGroupInfo", () -> client.queryGroup(groupId));
    }

    public void confirmMember(String groupId, String userId) {
        run("confirmMember", () -> client.approveMember(groupId, userId));
    }

    public void denyMember(String groupId, String userId, boolean isHost) {
        run("denyMember", () -> client.cancelJoin(groupId, userId, isHost));
    }

    public void queryMemberStatus(String eaUserId, List<String> userIds) {
        run("queryMemberStatus", () -> client.checkEaMember(eaUserId, userIds));
    }

    private interface Request {
        String send();
    }

    private void run(String method, Request request) {
        final JsonApiCallback listener = callback;
        executor.execute(() -> {
            String response = request.send();
            // The request is still sent when no callback was set; only the reporting is skipped.
            if (listener == null) return;
            try {
                // An empty reply or "NO_NETWORK" gets the generic serverError message; any other
                // reply must be JSON whose "result" is "00" for success, or else its "text" is
                // reported.
                if (TextUtils.isEmpty(response) || "NO_NETWORK".equals(response)) {
                    listener.onError(context.getString(R.string.serverError));
                    return;
                }
                JSONObject json = new JSONObject(response);
                if ("00".equals(json.optString("result"))) {
                    listener.onSuccess(method, json);
                } else {
                    listener.onError(json.optString("text"));
                }
            } catch (Exception e) {
                // Malformed JSON ends here, and so does an exception thrown by either callback
                // method, which then leads to a further onError call.
                listener.onError(context.getString(R.string.serverError));
            }
        });
    }
}
