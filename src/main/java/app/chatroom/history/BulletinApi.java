/*
 * Sends bulletin requests for chat groups and enterprise accounts (list, detail, post or edit, and
 * delete) and returns the server's raw JSON text. Each request method holds the singleton's
 * monitor for its whole run, so bulletin calls from different threads go out one at a time. Each
 * method first waits on AppUtils.waitUntilAppVisible and returns a built no-network reply if that
 * fails. It then passes the user and room ids through AppUtils.decryptPayload_MemUserId with the
 * payload key, posts through HttpProcessor, and replaces an empty reply with a built error. A
 * caller can get the server's JSON, a built result-90 reply, or null after a caught exception.
 */
package app.chatroom.history;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.util.AppUtils;
import com.talrenor.R;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;

import java.io.File;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONObject;

public final class BulletinApi
{
    /**
     * Set only by getInstance() in this class.
     */
    public static BulletinApi instance;


    /**
     * Builds {"result":"90","text":<noNetwork string>}, so callers can handle a missing connection
     * like any server error reply. If reading the string throws, "{}" is returned.
     */
    public static String noNetworkResponse(@NonNull final Context context)
    {
        JSONObject response = new JSONObject();
        try
        {
            String error = context.getString(R.string.noNetwork);
            response.put("result", "90");
            response.put("text", error);
        }
        catch (Exception e)
        {
        }
        return response.toString();
    }

    /**
     * Same shape as noNetworkResponse, with the given message as text; result 90 marks failures
     * built on the device, not by the server.
     */
    public static String errorResponse(@NonNull final String errorMessage)
    {
        JSONObject response = new JSONObject();
        try
        {
            response.put("result", "90");
            response.put("text", errorMessage);
        }
        catch (Exception e)
        {
        }
        return response.toString();
    }

    /**
     * Double-checked creation: the unlocked null check skips the lock once the instance exists.
     * The second check under the class lock stops two threads that both saw null from each
     * creating an instance.
     */
    public static BulletinApi getInstance()
    {
        if (BulletinApi.instance == null) {
            synchronized (BulletinApi.class) {
                if (BulletinApi.instance == null) {
                    BulletinApi.instance = new BulletinApi();
                }
            }
        }
        return BulletinApi.instance;
    }

    public final String deleteBulletin(final Context context, int bulletinId, @Nullable String roomId)
    {
        // Locks this instance, so this method and the other request methods never run at the same
        // time on it.
        synchronized (this)
        {
            try
            {
                try
                {
                    // Returns the no-network reply without contacting the server when
                    // waitUntilAppVisible returns false.
                    if (!AppUtils.waitUntilAppVisible(context))
                        return BulletinApi.noNetworkResponse(context);
                    final String url = ServerUrls.getBaseUrl() + "deleteBulletin";
                    final String language = AppPreferences2.getLanguage();

                    final HashMap<String, String> requestParams = new HashMap<>();
                    // The stored user id and roomId each go through decryptPayload_MemUserId with
                    // the payload key before they are sent as muserId and groupId.
                    final String muserId = AppUtils.decryptPayload_MemUserId(ServerUrls.payloadKey, AppPreferences2.getUserId());
                    final String groupId = AppUtils.decryptPayload_MemUserId(ServerUrls.payloadKey, roomId);
                    requestParams.put("muserId", muserId);
                    requestParams.put("groupId", groupId);
                    // The session id is sent as stored, and deviceMode is fixed at android.
                    requestParams.put("sessionId", AppPreferences2.getSessionId());
                    requestParams.put("deviceMode", "android");
                    requestParams.put("bulletinId", String.valueOf(bulletinId));
                    requestParams.put("lang", language);

                    String response;
                    // When the login is not ready, no request is made and the caller gets a
                    // sessionIdError reply instead.
                    if (AppUtils.isLoginReady())
                        response = HttpProcessor.post(url, requestParams);
                    else
                        response = BulletinApi.errorResponse(context.getString(R.string.sessionIdError));

                    // A null or empty reply becomes the delete-specific error, so only a caught
                    // exception yields null.
                    if (TextUtils.isEmpty(response))
                    {
                        response = BulletinApi.errorResponse(context.getString(R.string.bulletin_server_delete_error));
                    }
                    return response;
                }
                catch (Exception ex)
                {
                    // Any Exception, including one from the id conversion or the post, returns
                    // null rather than error JSON, so callers must check for null.
                    return null;
                }
            }
            catch (Throwable t)
            {
                // Rethrows Errors and other non-Exception throwables unchanged; the monitor is
                // released as the throw leaves the synchronized block.
                throw t;
            }
        }
    }

    /**
     * Posts a new bulletin to a group (bulletinId 0, "postBulletin") or edits one ("editBulletin"),
     * as a multipart request: the text fields, then one part per uploaded file, named by the file.
     * attachmentJson lists the new attachments in the files' order and the ids to delete; a
     * watermark carries the registered account it names. Same result shapes as deleteBulletin.
     */
    public final String postBulletin(final Context context, @Nullable String roomId, int bulletinId,
            @Nullable String title, @Nullable String content, boolean isWatermark,
            @Nullable String attachmentJson, @Nullable String customizedUserId, List<File> uploadFiles)
    {
        synchronized (this)
        {
            try
            {
                if (!AppUtils.waitUntilAppVisible(context))
                    return BulletinApi.noNetworkResponse(context);
                // A bulletinId above 0 selects editBulletin and is sent. Zero or a negative id
                // posts a new bulletin and sends no bulletinId.
                final String url = ServerUrls.getBaseUrl() + (bulletinId > 0 ? "editBulletin" : "postBulletin");

                final HashMap<String, String> requestParams = new HashMap<>();
                requestParams.put("muserId", AppUtils.decryptPayload_MemUserId(ServerUrls.payloadKey, AppPreferences2.getUserId()));
                requestParams.put("groupId", AppUtils.decryptPayload_MemUserId(ServerUrls.payloadKey, roomId));
                requestParams.put("sessionId", AppPreferences2.getSessionId());
                requestParams.put("deviceMode", "android");
                if (bulletinId > 0)
                    requestParams.put("bulletinId", String.valueOf(bulletinId));
                // Null title and content are sent as empty strings, so both fields are always
                // present.
                requestParams.put("bulletinTitle", title == null ? "" : title);
                requestParams.put("textContent", content == null ? "" : content);
                requestParams.put("isWatermark", isWatermark ? "Y" : "N");
                // customizedUserId is converted like the other ids and is left out when null or
                // empty.
                if (!TextUtils.isEmpty(customizedUserId))
                    requestParams.put("customizedUserId", AppUtils.decryptPayload_MemUserId(ServerUrls.payloadKey, customizedUserId));
                // attachment is sent as given whenever it is non-null, an empty string included.
                if (attachmentJson != null)
                    requestParams.put("attachment", attachmentJson);
                requestParams.put("lang", AppPreferences2.getLanguage());

                // Keyed by file name in list order. When two files share a name, the later file
                // replaces the earlier one but keeps its position, so only one of them is
                // uploaded.
                final LinkedHashMap<String, File> fileParts = new LinkedHashMap<>();
                for (File file : uploadFiles)
                    fileParts.put(file.getName(), file);

                String response;
                // The login check gates the multipart upload the same way deleteBulletin gates its
                // post.
                if (AppUtils.isLoginReady())
                    response = HttpProcessor.postByMultipart(url, requestParams, fileParts);
                else
                    response = BulletinApi.errorResponse(context.getString(R.string.sessionIdError));
                if (TextUtils.isEmpty(response))
                {
                    // A null or empty reply becomes the post-specific error text, whether this was
                    // a new post or an edit.
                    response = BulletinApi.errorResponse(context.getString(R.string.bulletin_server_post_error));
                }
                return response;
            }
            catch (Exception ex)
            {
                // Also reached when uploadFiles is null, because the loop above then throws.
                return null;
            }
        }
    }

    public final String queryBulletinDetail(final Context context, int bulletinId, @Nullable String roomId,
                                    @Nullable String pushTime)
    {
        synchronized (this)
        {
            try
            {
                try
                {
                    if (!AppUtils.waitUntilAppVisible(context))
                        return BulletinApi.noNetworkResponse(context);

                    // Unlike delete and post, this query sends no sessionId and skips the
                    // isLoginReady check.
                    final String url = ServerUrls.getBaseUrl() + "queryBulletinDetail";
                    final String language = AppPreferences2.getLanguage();

                    final HashMap<String, String> requestParams = new HashMap<>();
                    final String muserId = AppUtils.decryptPayload_MemUserId(ServerUrls.payloadKey, AppPreferences2.getUserId());
                    final String groupId = AppUtils.decryptPayload_MemUserId(ServerUrls.payloadKey, roomId);
                    requestParams.put("muserId", muserId);
                    requestParams.put("groupId", groupId);
                    requestParams.put("bulletinId", String.valueOf(bulletinId));
                    // pushTime is sent as given, even when null, and queryType is fixed at curr.
                    requestParams.put("timestamp", pushTime);
                    requestParams.put("queryType", "curr");
                    requestParams.put("lang", language);

                    String response = HttpProcessor.post(url, requestParams);
                    if (TextUtils.isEmpty(response))
                    {
                        // The detail and list queries share this query error text for empty
                        // replies.
                        response = BulletinApi.errorResponse(context.getString(R.string.bulletin_server_query_error));
                    }
                    return response;
                }
                catch (Exception ex)
                {
                    // Returns null rather than error JSON when anything above throws.
                    return null;
                }
            }
            catch (Throwable t)
            {
                throw t;
            }
        }
    }

    public final String queryEABulletinDetail(final Context context, int bulletinId, @Nullable String euserId,
            @Nullable String pushTime)
    {
        synchronized (this)
        {
            try
            {
                try
                {
                    if (!AppUtils.waitUntilAppVisible(context))
                        return BulletinApi.noNetworkResponse(context);

                    // Differs from queryBulletinDetail only in using the EA base url, sending the
                    // converted id as euserId, and adding sessionId.
                    final String url = ServerUrls.getEaBaseUrl() + "queryEABulletinDetail";
                    final String language = AppPreferences2.getLanguage();

                    final HashMap<String, String> requestParams = new HashMap<>();
                    final String muserId = AppUtils.decryptPayload_MemUserId(ServerUrls.payloadKey, AppPreferences2.getUserId());
                    final String groupId = AppUtils.decryptPayload_MemUserId(ServerUrls.payloadKey, euserId);
                    requestParams.put("muserId", muserId);
                    requestParams.put("euserId", groupId);
                    requestParams.put("bulletinId", String.valueOf(bulletinId));
                    requestParams.put("timestamp", pushTime);
                    requestParams.put("queryType", "curr");
                    requestParams.put("lang", language);
                    requestParams.put("sessionId", AppPreferences2.getSessionId());

                    String response = HttpProcessor.post(url, requestParams);
                    if (TextUtils.isEmpty(response))
                    {
                        response = BulletinApi.errorResponse(context.getString(R.string.bulletin_server_query_error));
                    }
                    return response;
                }
                catch (Exception ex)
                {
                    return null;
                }
            }
            catch (Throwable t)
            {
                throw t;
            }
        }
    }

    public final String queryBulletinList(final Context context, int index, @NonNull final String roomId,
            @Nullable String keyword)
    {
        synchronized (this)
        {
            try
            {
                try
                {
                    if (!AppUtils.waitUntilAppVisible(context))
                        return BulletinApi.noNetworkResponse(context);

                    // page carries index unchanged, and pageRec fixes the size at 20 records per
                    // page; the keyword may be null and is then put as a null value.
                    final String url = ServerUrls.getBaseUrl() + "queryBulletinListByKey";
                    final String language = AppPreferences2.getLanguage();

                    final HashMap<String, String> requestParams = new HashMap<>();
                    final String muserId = AppUtils.decryptPayload_MemUserId(ServerUrls.payloadKey, AppPreferences2.getUserId());
                    final String groupId = AppUtils.decryptPayload_MemUserId(ServerUrls.payloadKey, roomId);
                    requestParams.put("muserId", muserId);
                    requestParams.put("groupId", groupId);
                    requestParams.put("keyword", keyword);
                    requestParams.put("page", String.valueOf(index));
                    requestParams.put("pageRec", String.valueOf(20));
                    requestParams.put("lang", language);

                    // Like the detail query, this list query is posted without the isLoginReady
                    // check.
                    String response = HttpProcessor.post(url, requestParams);
                    if (TextUtils.isEmpty(response))
                    {
                        response = BulletinApi.errorResponse(context.getString(R.string.bulletin_server_query_error));
                    }
                    return response;
                }
                catch (Exception ex)
                {
                    return null;
                }
            }
            catch (Throwable t)
            {
                throw t;
            }
        }
    }

    public final String queryEABulletinList(final Context context, int index, @NonNull final String euserId,
            @Nullable String keyword)
    {
        synchronized (this)
        {
            try
            {
                try
                {
                    if (!AppUtils.waitUntilAppVisible(context))
                        return BulletinApi.noNetworkResponse(context);

                    // Same request as queryBulletinList, but against the EA base url, with euserId
                    // in place of groupId and with sessionId added.
                    final String url = ServerUrls.getEaBaseUrl() + "queryEABulletinListByKey";
                    final String language = AppPreferences2.getLanguage();

                    final HashMap<String, String> requestParams = new HashMap<>();
                    final String muserId = AppUtils.decryptPayload_MemUserId(ServerUrls.payloadKey, AppPreferences2.getUserId());
                    final String groupId = AppUtils.decryptPayload_MemUserId(ServerUrls.payloadKey, euserId);
                    requestParams.put("muserId", muserId);
                    requestParams.put("euserId", groupId);
                    requestParams.put("keyword", keyword);
                    requestParams.put("page", String.valueOf(index));
                    requestParams.put("pageRec", String.valueOf(20));
                    requestParams.put("lang", language);
                    requestParams.put("sessionId", AppPreferences2.getSessionId());

                    // An empty reply is replaced by the same query error as the other list and
                    // detail calls.
                    String response = HttpProcessor.post(url, requestParams);
                    if (TextUtils.isEmpty(response))
                    {
                        response = BulletinApi.errorResponse(context.getString(R.string.bulletin_server_query_error));
                    }
                    return response;
                }
                catch (Exception ex)
                {
                    return null;
                }
            }
            catch (Throwable t)
            {
                throw t;
            }
        }
    }
}
