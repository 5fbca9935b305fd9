/*
 * Posts group requests such as search, join, approve, cancel, invite, leave, remove, create,
 * update, close, query, host change and member checks as form maps through HttpProcessor.post,
 * returning the reply text. Each method reads the user id, session id and language from
 * AppPreferences2 at call time and encrypts secrets with ServerUrls.payloadKey before sending.
 * Instance methods build URLs from the baseUrl captured at construction and go through the
 * synchronized postRequest, which serialises them per instance and adds the language. The static
 * searchGroup reads the base URL anew and posts directly. Group icons are read from disk and
 * turned into Base64 text by encodeFileToBase64 before the map is built.
 */
package app.chatroom.history;

import android.content.Context;
import app.util.StringHelpers;
import android.text.TextUtils;
import android.util.Base64;

import app.account.AccountManager2;

import com.talrenor.R;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.preference.AppPreferences2;

import crypto.StringUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Builds and posts the group-management requests, one endpoint action per method. Every method
 * except encodeFileToBase64 catches its own exceptions and returns null, so
 * callers cannot tell a failed request from an empty reply.
 */
public final class GroupClient {
    public static boolean enabled = false;
    /**
     * Set once in the constructor and used by every instance method for its endpoint, so a later
     * base URL change reaches only new instances and the static searchGroup.
     */
    public final String baseUrl;

    public GroupClient(Context context) {
        this.baseUrl = ServerUrls.getBaseUrl();
        String errorMessage = context.getResources().getString(R.string.serverError);
    }

    /**
     * Reads the whole file into memory and returns it as Base64 text. It returns the empty string
     * when the path is empty, when the file does not exist, or when any Exception occurs while
     * reading.
     */
    public static String encodeFileToBase64(String imagePath) {
        String encodedData = "";
        FileInputStream fileInputStream = null;
        try {
            if (!TextUtils.isEmpty(imagePath)) {
                File file = new File(imagePath);
                if (file.exists()) {
                    // The buffer is sized from the file length at this moment, cast to int. A
                    // length beyond the int range turns negative, the array allocation throws, and
                    // the Exception handler turns that into an empty result.
                    int length = (int) file.length();
                    int offset = 0;
                    byte[] data = new byte[length];
                    fileInputStream = new FileInputStream(file);
                    // A single read may return fewer bytes than asked, so the loop advances offset
                    // and shrinks length until the buffer is full. For example, a 10-byte file
                    // read as 6 then 4 bytes leaves length 4 and offset 6 after the first pass and
                    // ends at length 0.
                    while (length != 0) {
                        int read = fileInputStream.read(data, offset, length);
                        // End of stream before the buffer is full, as when the file shrank after
                        // its length was read, stops the loop. The unread tail of the buffer stays
                        // zero bytes and is still encoded.
                        if (read == -1) {
                            break;
                        }
                        length -= read;
                        offset += read;
                    }
                    // Base64.DEFAULT breaks the output into lines with newline characters.
                    encodedData = Base64.encodeToString(data, Base64.DEFAULT);
                }
            }
            // Closes the stream on the normal path. A failure while closing is ignored, so it
            // cannot discard an encoding that has already been produced.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException e) {
            }
        } catch (Exception e) {
            // The encoded text is assigned only after reading completes, so reaching this handler
            // means the method returns the initial empty string.
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException closeException) {
            }
        } catch (Throwable th) {
            try {
                if (fileInputStream != null) {
                    fileInputStream.close();
                }
            } catch (IOException closeException) {
            }
            // Only throwables that are not Exceptions, such as Errors, get here. The stream is
            // closed first and the throwable then propagates to the caller.
            throw th;
        }
        return encodedData;
    }

    /**
     * Static, so it needs no instance or baseUrl. It posts straight to HttpProcessor without the
     * per-instance lock in postRequest, which is why it adds "lang" itself.
     */
    public static String searchGroup(String keyword) {
        String url = ServerUrls.getBaseUrl() + "searchGroup";
        try {
            // The user id is encrypted with the shared config key. Every request in
            // this class sends "muserId" in this form.
            String muserId = StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey);
            HashMap<String, String> params = new HashMap<>();
            params.put("muserId", muserId);
            params.put("keyword", keyword);
            params.put("lang", AppPreferences2.getLanguage());
            return HttpProcessor.post(url, params);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends the "add" action to joinGroup. applyHistoryMsg is "Y" when isFromMessage is true and
     * "N" otherwise.
     */
    public final String addGroupMember(String groupId, String groupPassword, boolean isFromMessage) {
        String joinGroupApi = StringHelpers.appendAndBuild(this.baseUrl, "joinGroup", new StringBuilder());
        try {
            String muserId = StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey);
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "add");
            params.put("muserId", muserId);
            params.put("groupId", groupId);
            params.put("applyHistoryMsg", isFromMessage ? "Y" : "N");
            params.put("sessionId", AppPreferences2.getSessionId());
            // The password is encrypted only when it is non-empty. Otherwise the "addPwd" key is
            // left out of the request entirely.
            if (!TextUtils.isEmpty(groupPassword)) {
                params.put("addPwd", StringUtils.encrypt(Base64.NO_WRAP, groupPassword, ServerUrls.payloadKey));
            }
            return postRequest(joinGroupApi, params);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * targetUserIds is sent as the caller formatted it. Unlike checkEaMember and inviteMembers,
     * this method does no comma joining of its own.
     */
    public final String approveMember(String groupId, String targetUserIds) {
        String joinGroupApi = StringHelpers.appendAndBuild(this.baseUrl, "joinGroup", new StringBuilder());
        try {
            String muserId = StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey);
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "approve");
            params.put("muserId", muserId);
            params.put("groupId", groupId);
            params.put("userIdList", targetUserIds);
            params.put("sessionId", AppPreferences2.getSessionId());
            return postRequest(joinGroupApi, params);
        } catch (Exception e) {
            return null;
        }
    }

    public final String cancelJoin(String groupId, String userId, boolean isHost) {
        String joinGroupApi = StringHelpers.appendAndBuild(this.baseUrl, "joinGroup", new StringBuilder());
        try {
            // When userId is non-empty, muserId carries that user instead of the signed-in one.
            // Otherwise it falls back to the stored user id, encrypted the same way.
            String muserId = TextUtils.isEmpty(userId) ? StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey) : StringUtils.encrypt(Base64.NO_WRAP, userId, ServerUrls.payloadKey);
            String hostFlag = isHost ? "Y" : "N";
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "cancel");
            params.put("muserId", muserId);
            params.put("groupId", groupId);
            params.put("sessionId", AppPreferences2.getSessionId());
            params.put("isHost", hostFlag);
            return postRequest(joinGroupApi, params);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts the "changehost" action to manageGroup. The "lang" entry set here is overwritten with
     * the same preference value by postRequest.
     */
    public final String changeHost(String groupId, String groupGroupType, String newHostUserId) {
        String manageGroupApi = StringHelpers.appendAndBuild(this.baseUrl, "manageGroup", new StringBuilder());
        try {
            String muserId = StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey);
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "changehost");
            params.put("muserId", muserId);
            params.put("sessionId", AppPreferences2.getSessionId());
            params.put("groupId", groupId);
            params.put("groupType", groupGroupType);
            params.put("lang", AppPreferences2.getLanguage());
            params.put("newHostId", newHostUserId);
            return postRequest(manageGroupApi, params);
        } catch (Exception e) {
            return null;
        }
    }

    public final String checkEaMember(String eaUserId, List<String> userIdList) {
        String checkEaMemberApi = StringHelpers.appendAndBuild(this.baseUrl, "checkEAMember", new StringBuilder());
        try {
            String muserId = StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey);
            HashMap<String, String> params = new HashMap<>();
            params.put("muserId", muserId);
            params.put("eaUserId", eaUserId);
            StringBuilder userIds = new StringBuilder();
            // Joins the ids with commas, so ["a","b","c"] becomes "a,b,c" and an empty list sends
            // "". An empty first id leaves the builder empty, so the next id starts it afresh:
            // ["","b"] gives "b". A null list throws, and the catch returns null.
            for (String userId : userIdList) {
                if (userIds.length() == 0) {
                    userIds = new StringBuilder(userId);
                } else {
                    userIds.append(",");
                    userIds.append(userId);
                }
            }
            params.put("userIdList", userIds.toString());
            return postRequest(checkEaMemberApi, params);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * All group requests funnel through here and run one at a time because the method is
     * synchronized on this instance. It adds "lang" to the caller's map, which it changes in
     * place. On an exception it returns null, like the public wrappers.
     */
    public final synchronized String postRequest(String url, HashMap<String, String> params) {
        String responseContent = "";
        try {
            // put replaces any "lang" the caller already placed in the map, so every request
            // through here carries the current language preference.
            params.put("lang", AppPreferences2.getLanguage());
            return HttpProcessor.post(url, params);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts the "create" action to manageGroup. flag is sent as groupType, and imagePathCelebrity
     * is sent as celebrityUserId only when it is non-empty.
     */
    public final String createGroup(String flag, String imagePath, String content, boolean searchable, String joinType, String joinPassword, String imagePathCelebrity, boolean flagGetHistoryMsg) {
        String createGroupApi = StringHelpers.appendAndBuild(this.baseUrl, "manageGroup", new StringBuilder());
        try {
            String muserId = StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey);
            // The icon is encoded before the map is built. A missing or unreadable image yields ""
            // rather than an exception, so creation still proceeds and sends an empty groupIcon.
            String encodedImage = encodeFileToBase64(imagePath);
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "create");
            params.put("muserId", muserId);
            params.put("groupName", content);
            params.put("joinType", joinType);
            params.put("enableGetHisMsg", flagGetHistoryMsg ? "Y" : "N");
            params.put("sessionId", AppPreferences2.getSessionId());
            if (!TextUtils.isEmpty(joinPassword)) {
                params.put("joinPwd", StringUtils.encrypt(Base64.NO_WRAP, joinPassword, ServerUrls.payloadKey));
            }
            // This flag is sent as "1" or "0", while the history flag above uses "Y" or "N".
            params.put("searchable", searchable ? "1" : "0");
            params.put("groupType", flag);
            if (!TextUtils.isEmpty(imagePathCelebrity)) {
                params.put("celebrityUserId", imagePathCelebrity);
            }
            params.put("groupIcon", encodedImage);
            return postRequest(createGroupApi, params);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts the "close" action to manageGroup with only the group id, the encrypted user id and
     * the session id.
     */
    public final String closeGroup(String groupId) {
        String closeGroupApi = StringHelpers.appendAndBuild(this.baseUrl, "manageGroup", new StringBuilder());
        try {
            String muserId = StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey);
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "close");
            params.put("muserId", muserId);
            params.put("groupId", groupId);
            params.put("sessionId", AppPreferences2.getSessionId());
            return postRequest(closeGroupApi, params);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts the "invite" action to joinGroup. It comma-joins the invitee ids with the same loop
     * and edge cases as checkEaMember.
     */
    public final String inviteMembers(Context context, String groupId, ArrayList<String> userIdList) {
        String inviteMembersApi = StringHelpers.appendAndBuild(this.baseUrl, "joinGroup", new StringBuilder());
        try {
            StringBuilder userIds = new StringBuilder();
            Iterator<String> it = userIdList.iterator();
            while (it.hasNext()) {
                String userId = it.next();
                if (userIds.length() == 0) {
                    userIds = new StringBuilder(userId);
                } else {
                    userIds.append(",");
                    userIds.append(userId);
                }
            }
            String muserId = StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey);
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "invite");
            params.put("muserId", muserId);
            params.put("groupId", groupId);
            params.put("userIdList", userIds.toString());
            params.put("sessionId", AppPreferences2.getSessionId());
            // Adds the account ids known to AccountManager2 for this context as "joinea".
            CopyOnWriteArrayList<String> accounts = AccountManager2.getInstance().getAccountIds(context);
            // Joins the account ids with "@", so ["a1","a2"] sends "a1@a2". An empty collection
            // sends the literal "na" instead of an empty string.
            params.put("joinea", !accounts.isEmpty() ? TextUtils.join("@", accounts) : "na");
            String response = postRequest(inviteMembersApi, params);
            return response;
        } catch (Exception e) {
            return null;
        }
    }

    public final String leaveGroup(String groupId) {
        String mJoinGroupUrl = StringHelpers.appendAndBuild(this.baseUrl, "joinGroup", new StringBuilder());
        try {
            String muserId = StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey);
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "leave");
            params.put("muserId", muserId);
            params.put("groupId", groupId);
            params.put("sessionId", AppPreferences2.getSessionId());
            return postRequest(mJoinGroupUrl, params);
        } catch (Exception e) {
            return null;
        }
    }

    public final String queryGroup(String groupId) {
        // An empty id returns null before any request is made, which is the same result callers
        // get from a failed request.
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        String mQueryGroupUrl = StringHelpers.appendAndBuild(this.baseUrl, "manageGroup", new StringBuilder());
        try {
            String muserId = StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey);
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "query");
            params.put("muserId", muserId);
            params.put("groupId", groupId);
            params.put("sessionId", AppPreferences2.getSessionId());
            return postRequest(mQueryGroupUrl, params);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sends only muserId, groupId and the language added by postRequest. Unlike the joinGroup and
     * manageGroup calls, it sends no sessionId.
     */
    public final String queryWaitingMembers(String groupId) {
        String waitMemberApi = StringHelpers.appendAndBuild(this.baseUrl, "queryWaitingMember", new StringBuilder());
        try {
            String muserId = StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey);
            HashMap<String, String> params = new HashMap<>();
            params.put("muserId", muserId);
            params.put("groupId", groupId);
            return postRequest(waitMemberApi, params);
        } catch (Exception e) {
            return null;
        }
    }

    public final String removeMembers(String groupId, String targetUserIdList) {
        String mJoinGroupUrl = StringHelpers.appendAndBuild(this.baseUrl, "joinGroup", new StringBuilder());
        try {
            String muserId = StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey);
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "remove");
            params.put("muserId", muserId);
            params.put("groupId", groupId);
            params.put("userIdList", targetUserIdList);
            params.put("sessionId", AppPreferences2.getSessionId());
            return postRequest(mJoinGroupUrl, params);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Posts the "update" action to manageGroup. Unlike createGroup, groupIcon is included only
     * when imagePath is non-empty.
     */
    public final String updateGroup(String imagePath, String groupName, String groupId, boolean searchable, String groupPassword, String joinType, boolean flagHistorySearchable) {
        String manageGroupApi = StringHelpers.appendAndBuild(this.baseUrl, "manageGroup", new StringBuilder());
        try {
            String muserId = StringUtils.encrypt(Base64.NO_WRAP, AppPreferences2.getUserId(), ServerUrls.payloadKey);
            HashMap<String, String> params = new HashMap<>();
            params.put("action", "update");
            params.put("muserId", muserId);
            params.put("groupName", groupName);
            params.put("groupId", groupId);
            params.put("enableGetHisMsg", flagHistorySearchable ? "Y" : "N");
            params.put("searchable", searchable ? "1" : "0");
            params.put("sessionId", AppPreferences2.getSessionId());
            if (!TextUtils.isEmpty(imagePath)) {
                params.put("groupIcon", encodeFileToBase64(imagePath));
            }
            params.put("joinType", joinType);
            // An empty password sends no "joinPwd" key at all. A non-empty one is encrypted like
            // the user id.
            if (!TextUtils.isEmpty(groupPassword)) {
                params.put("joinPwd", StringUtils.encrypt(Base64.NO_WRAP, groupPassword, ServerUrls.payloadKey));
            }
            return postRequest(manageGroupApi, params);
        } catch (Exception e) {
            return null;
        }
    }
}
