/*
 * Sends the real-time room requests (join, create, cancel, booking management and recorded-file
 * lookup) to the EA service and returns the raw reply text. Each request method is static
 * synchronized, so they share the class lock and run one at a time across all threads. Each first
 * waits on AppUtils.waitUntilAppVisible and returns a built no-network JSON when that fails.
 * Optional fields are left out when null or empty, and a caught Exception returns null. Unlike
 * BulletinApi, an empty server reply is passed back unchanged.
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

import java.util.HashMap;

import org.json.JSONObject;

public abstract class RtcRoomApi
{
    
    
    /**
     * Builds {"result":"90","text":<noNetwork string>}, the same shape as BulletinApi's version;
     * if reading the string throws, "{}" is returned.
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

    public synchronized static String joinRtcRoom(final Context context, @NonNull String roomId,
            @Nullable String urlEntry, @Nullable String workingMode, final String groupId,
            @Nullable String serverDomain)
    {
        try
        {
            try
            {
                if (!AppUtils.waitUntilAppVisible(context))
                    return RtcRoomApi.noNetworkResponse(context);

                // Ids and the session are sent as stored, without the conversion BulletinApi
                // applies.
                final String url = ServerUrls.getEaBaseUrl() + "joinRtcRoom";
                final String sessionId = AppPreferences2.getSessionId();
                final String language = AppPreferences2.getLanguage();

                final HashMap<String, String> requestParams = new HashMap<>();

                requestParams.put("roomId", roomId);
                requestParams.put("sessionId", sessionId);
                // check is always 1 for joins.
                requestParams.put("check", "1");
                requestParams.put("lang", language);
                // urlEntry is sent under the key eaUserId, and each of the four optional values is
                // added only when it is non-empty.
                if (!TextUtils.isEmpty(urlEntry))
                {
                    requestParams.put("eaUserId", urlEntry);
                }
                if (!TextUtils.isEmpty(workingMode))
                {
                    requestParams.put("mode", workingMode);
                }
                if (!TextUtils.isEmpty(groupId))
                {
                    requestParams.put("groupId", groupId);
                }
                if (!TextUtils.isEmpty(serverDomain))
                {
                    requestParams.put("serverDomain", serverDomain);
                }

                // Returns whatever HttpProcessor.post returns, an empty reply included.
                return HttpProcessor.post(url, requestParams);

            }
            catch (Exception ex)
            {
                return null;
            }
        }
        catch (Throwable t)
        {
            // Rethrows non-Exception throwables unchanged, releasing the class lock.
            throw t;
        }
    }

    public synchronized static String createRtcRoom(final Context context, final String euserId,
            @Nullable String groupId, @Nullable String share, @Nullable String toList, @Nullable String roomId,
            @Nullable String mode, @Nullable String recordFileRemark)
    {
        try
        {
            try
            {
                if (!AppUtils.waitUntilAppVisible(context))
                    return RtcRoomApi.noNetworkResponse(context);

                final String url = ServerUrls.getEaBaseUrl() + "createRtcRoom";
                final String muserId = AppPreferences2.getUserId();
                final String sessionId = AppPreferences2.getSessionId();
                final String language = AppPreferences2.getLanguage();

                final HashMap<String, String> requestParams = new HashMap<>();

                requestParams.put("muserId", muserId);
                // share is sent as member, and mode is always put, even when null, while toList,
                // groupId, roomId and recordFileRemark are added only when non-empty.
                requestParams.put("member", share);
                requestParams.put("euserId", euserId);
                requestParams.put("sessionId", sessionId);
                requestParams.put("lang", language);
                requestParams.put("mode", mode);

                if (!TextUtils.isEmpty(toList))
                {
                    requestParams.put("toList", toList);
                }
                if (!TextUtils.isEmpty(groupId))
                {
                    requestParams.put("groupId", groupId);
                }
                if (!TextUtils.isEmpty(roomId))
                {
                    requestParams.put("roomId", roomId);
                }
                if (!TextUtils.isEmpty(recordFileRemark))
                {
                    requestParams.put("recordFileRemark", recordFileRemark);
                }

                // No login check is made before posting, unlike BulletinApi's delete and post.
                return HttpProcessor.post(url, requestParams);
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

    public synchronized static String cancelRtcRoom(final Context context, final String roomId)
    {
        try
        {
            try
            {
                if (!AppUtils.waitUntilAppVisible(context))
                    return RtcRoomApi.noNetworkResponse(context);

                final String url = ServerUrls.getEaBaseUrl() + "cancelRtcRoom";
                final String sessionId = AppPreferences2.getSessionId();
                final String language = AppPreferences2.getLanguage();

                final HashMap<String, String> requestParams = new HashMap<>();

                // The request names only the current user, the room, the session and the language.
                final String muserId = AppPreferences2.getUserId();
                requestParams.put("muserId", muserId);
                requestParams.put("roomId", roomId);
                requestParams.put("sessionId", sessionId);
                requestParams.put("lang", language);

                return HttpProcessor.post(url, requestParams);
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

    /**
     * Opens a conference for an insurance case (a "conference" link carrying enterpriseID and
     * assuranceID): createRtcRoom with the enterprise as euserId and the case id as assuranceId.
     * The reply carries the conference's "url". The original request's fields were not
     * recoverable; these follow createRtcRoom.
     */
    public synchronized static String createAssuranceRtcRoom(final Context context, final String assuranceId,
            final String enterpriseId)
    {
        try
        {
            // Only Exceptions are caught here, so an Error propagates directly; mode is fixed at
            // Conference and no member list is sent.
            if (!AppUtils.waitUntilAppVisible(context))
                return RtcRoomApi.noNetworkResponse(context);

            final String url = ServerUrls.getEaBaseUrl() + "createRtcRoom";
            final HashMap<String, String> requestParams = new HashMap<>();
            requestParams.put("muserId", AppPreferences2.getUserId());
            requestParams.put("sessionId", AppPreferences2.getSessionId());
            requestParams.put("lang", AppPreferences2.getLanguage());
            requestParams.put("euserId", enterpriseId);
            requestParams.put("assuranceId", assuranceId);
            requestParams.put("mode", "Conference");
            return HttpProcessor.post(url, requestParams);
        }
        catch (Exception ex)
        {
            return null;
        }
    }

    public synchronized static String manageBookingRtc(final Context context, String cmd, String urlEntry,
            String urlPwd)
    {
        try
        {
            try
            {
                if (!AppUtils.waitUntilAppVisible(context))
                    return RtcRoomApi.noNetworkResponse(context);

                // Booking commands carry no user or session id. urlEntry is always sent, even when
                // null, and urlPwd only when non-empty.
                final String url = ServerUrls.getEaBaseUrl() + "bookingRtcManager";

                final HashMap<String, String> requestParams = new HashMap<>();

                requestParams.put("cmd", cmd);

                requestParams.put("urlEntry", urlEntry);

                if (!TextUtils.isEmpty(urlPwd))
                {
                    requestParams.put("urlPwd", urlPwd);
                }
                requestParams.put("lang", AppPreferences2.getLanguage());

                return HttpProcessor.post(url, requestParams);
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

    public synchronized static String queryRemoteRecordFile(final Context context, @NonNull String roomId,
            @NonNull String userId)
    {
        try
        {
            try
            {
                if (!AppUtils.waitUntilAppVisible(context))
                    return RtcRoomApi.noNetworkResponse(context);

                final String url = ServerUrls.getEaBaseUrl() + "queryRemoteRecordFile";

                // Sent as a JSON body through postJson with 2 rather than as form fields; a
                // JSONException from put is caught and gives null.
                JSONObject params = new JSONObject();
                params.put("roomId", roomId);
                params.put("userId", userId);

                return HttpProcessor.postJson(url, params.toString(), 2);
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
