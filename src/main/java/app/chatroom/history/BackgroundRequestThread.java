/*
 * Runs one of two background jobs on its own thread, chosen by the constructor that built it. In
 * mode 0 it adds the current user to an enterprise, or removes them from it, through an
 * EnterpriseApi and reports to that api's listener. In mode 1 it asks ChatRoomManager to load chat
 * rooms for a ChatRoomListLoader. The final fields are read as different types in each mode, so
 * target and payload only fit the mode set by the same constructor. Callers start the thread, and
 * run() does the whole job without returning a value.
 */
package app.chatroom.history;

import android.content.Context;
import android.util.Base64;

import app.util.StringHelpers;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.chatlist.component.ChatRoomListLoader;

import app.account.ChatRoomManager;

import java.util.HashMap;

import org.json.JSONObject;

import crypto.StringUtils;

public final class BackgroundRequestThread extends Thread
{
    /**
     * Holds the EnterpriseApi in mode 0 and the ChatRoomListLoader in mode 1; run() casts it by
     * mode.
     */
    public final Object target;
    /**
     * Holds the enterprise user id String in mode 0 and a Context in mode 1.
     */
    public final Object payload;
    /**
     * In mode 0 this picks the action add or del; in mode 1 it is passed unchanged to
     * getChatRooms2.
     */
    public final boolean isAdding;
    public final int mode;

    public BackgroundRequestThread(final EnterpriseApi api, final String socialId, final boolean isAdding)
    {
        super("joinEnterprise");
        this.mode = 0;
        this.target = api;
        this.payload = socialId;
        this.isAdding = isAdding;
    }

    @Override
    public final void run()
    {
        switch (this.mode)
        {
            case 0:
            {
                // Thread.run() only runs a Runnable given to the Thread constructor, and none is
                // given here, so this call does nothing.
                super.run();
                StringBuilder urlBuilder = new StringBuilder();
                EnterpriseApi api = (EnterpriseApi) this.target;
                final String url = StringHelpers.appendAndBuild(api.serverUrl, "joinEnterprise", urlBuilder);

                try
                {
                    final String eventId = (String) this.payload;
                    // Both ids are encrypted with the payload key before posting.
                    final String eaUserId = StringUtils.encryptWithKey(
                            Base64.NO_WRAP, eventId, ServerUrls.payloadKey);
                    final String userId = StringUtils.encryptWithKey(
                            Base64.NO_WRAP, AppPreferences2.getUserId(),
                            ServerUrls.payloadKey);

                    final HashMap<String, String> requestParams = new HashMap<>();
                    if (this.isAdding)
                    {
                        requestParams.put("action", "add");
                    }
                    else
                    {
                        requestParams.put("action", "del");
                    }
                    requestParams.put("muserId", userId);
                    requestParams.put("euserId", eaUserId);
                    // postWithLang adds lang to this map and returns an empty string if the post
                    // throws; new JSONObject("") then throws, the catch below handles it, and the
                    // listener gets the api's errorMessage.
                    String response = EnterpriseApi.postWithLang(api, url, requestParams);

                    final JSONObject jsonResponse = new JSONObject(response);
                    final String resultCode = jsonResponse.getString("result");
                    // With no listener set, a parsed reply is dropped without any callback.
                    if (api.listener != null)
                    {
                        // Only result 00 counts as success, and the callback gets the fixed id
                        // "0", not the enterprise id. Any other code forwards the server's text,
                        // and a missing or empty text falls back to errorMessage inside
                        // notifyError.
                        if (resultCode.equals("00"))
                        {
                            api.listener.onSuccess("0", jsonResponse);
                        }
                        else
                        {
                            final String error = jsonResponse.optString("text");
                            EnterpriseApi.notifyError(api, api.listener, error);
                        }
                    }
                }
                catch (Exception e)
                {
                    // Also reached when the reply has no result field, because getString throws;
                    // notifyError ignores a null listener.
                    EnterpriseApi.notifyError(api, api.listener, null);
                }
                break;
            }
            case 1:
            {
                ChatRoomListLoader loader = (ChatRoomListLoader) this.target;
                try
                {
                    Context activityContext = (Context) this.payload;
                    // The loader's callback receives the rooms.
                    ChatRoomManager.getInstance().getChatRooms2(activityContext, loader.callback, this.isAdding);
                }
                catch (Exception e)
                {
                }
                // This runs whether the load returned or threw an Exception, because exceptions
                // are swallowed above. The loader's loading flag is therefore cleared and a later
                // load can start.
                loader.loading.set(false);
                break;
            }
        }
    }

    public BackgroundRequestThread(final ChatRoomListLoader target, final Context callbackContext, final boolean isAdding)
    {
        super("chat_room_list_loader");
        this.mode = 1;
        this.target = target;
        this.payload = callbackContext;
        this.isAdding = isAdding;
    }
}
