/*
 * Sends friend, contact, self and group-member requests to the server and hands each reply to
 * MemberParser, which applies it to local member data and yields an int result. Most methods build
 * a form string from AppPreferences2 values (user id, language, session id, app version, IMEI,
 * A-key). They encrypt the user-related fields with AppUtils.encryptByKeyType and post the string
 * to a URL that getUserInfoUrl makes from the ServerUrls base URL and an action name. The int
 * request methods return 619 when a login check fails or a reply they inspect carries cause 619,
 * 999998 when an exception is thrown, and otherwise the parser's code or 0. Several record the
 * request URL and a userType marker in caller-supplied lists, some of which are passed on to the
 * parser; queryModifyFriends sends a last-update timestamp read from preferences and stores the
 * one the server returns.
 */
package com.ixvinix.talrenor.api;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.ixvinix.talrenor.dao.main.MemberDao;
import com.ixvinix.talrenor.global.component.ApiProcessor;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.LogUtil;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.preference.ApiPreferences;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.utils.parser.MemberParser;
import com.ixvinix.talrenor.utils.parser.MessageParser;

import app.chat.Member;

import app.chat.sync.HousekeepingThread;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import app.util.AppUtils;

import app.account.MemberManager;

import crypto.StringUtils;

import util.TimeUtils;

/**
 * All request methods are static except getUserInformation, which is an instance method and so
 * synchronizes on its instance rather than on the class lock shared by the static synchronized
 * methods.
 */
public class UserInfoApiProcessor extends ApiProcessor {
    private static final String TAG = "UserInfoApiProcessor";
    /**
     * Endpoint name appended directly to the base URL by queryLightWeightGroupMembers, unlike the
     * GetUserInformation-<action> URLs built by getUserInfoUrl.
     */
    private static final String getGroupMember = "GetGroupMember";

    /**
     * Posts the given phone-number list with action add and userType phone. The full request URL
     * goes into urlList and the userType marker into resultList before anything is sent, so both
     * are filled even when login is not ready or the post fails. Being static synchronized, it
     * cannot run at the same time as syncContactFriendsMsisdn9 or queryModifyFriends, which share
     * the class lock.
     */
    public static synchronized int syncFriendsByPhoneBook(Context context, ArrayList<String> resultList, ArrayList<String> urlList, String list) {
        int result = 0;
        try {
            String url = getUserInfoUrl("add");
            // This add request carries CNID with encodeFlag X, while addFriendsByPhoneBook sends
            // the same action with encodeFlag Z and no CNID.
            String postData = "USERID=" + AppUtils.encryptByKeyType(0, AppPreferences2.getUserId()) + "&LANGUAGE=" + AppPreferences2.getLanguage() + "&USER=" + AppUtils.encryptByKeyType(0, list) + "&userType=phone&Akey=" + AppUtils.encryptByKeyType(0, AppPreferences2.getAKey(AppPreferences2.getUserId())) + "&encodeFlag=X&CNID=" + AppPreferences2.getSessionId() + "&appversion=" + AppPreferences2.getLastAppVersion() + "&action=" + AppUtils.encryptByKeyType(0, "add") + "&IMEI=" + AppUtils.encryptByKeyType(1, AppPreferences2.getImei()) + "&OPERATOR=" + AppUtils.encryptByKeyType(0, "Y");
            urlList.add(url + "?" + postData);
            resultList.add("&userType=phone");
            // Only the post is gated on login readiness; the URL and marker above are already
            // recorded when 619 is returned here.
            if (AppUtils.isLoginReady()) {
                String status;
                String response = HttpProcessor.post(context, url, postData, 3);
                // An empty reply or the NO_NETWORK marker skips the cause check but still goes to
                // the parser below, which decides the result for those cases.
                if (!(TextUtils.isEmpty(response) || response.equals("NO_NETWORK"))) {
                    status = MessageParser.extractTagContent(response, "cause");
                    // Double negation: the early return happens only when the cause tag is
                    // non-blank and exactly 619; a missing cause or any other value falls through
                    // to parsing. The same test recurs in the other methods.
                    if (!(AppUtils.isBlank(status) || !status.equals("619"))) {
                        return 619;
                    }
                }
                // The parser receives urlList as filled above; queryModifyFriends calls the same
                // parser with no list and isFirstTime as the last flag.
                result = MemberParser.processMemberResponse(context, response, urlList, false, false);
            } else {
                result = 619;
            }
        } catch (Exception e) {
            // Any exception, whether from encryption, preference reads, the post or parsing,
            // becomes 999998.
            result = 999998;
        }
        return result;
    }

    /**
     * Same add request as syncFriendsByPhoneBook but without OPERATOR and without touching any
     * caller lists; the reply goes to processContactFriends instead of processMemberResponse.
     */
    public static synchronized int syncContactFriendsMsisdn9(Context context, String phoneList) {
        int result = 0;
        try {
            String url = getUserInfoUrl("add");
            String postData = "USERID=" + AppUtils.encryptByKeyType(0, AppPreferences2.getUserId()) + "&LANGUAGE=" + AppPreferences2.getLanguage() + "&USER=" + AppUtils.encryptByKeyType(0, phoneList) + "&userType=phone&Akey=" + AppUtils.encryptByKeyType(0, AppPreferences2.getAKey(AppPreferences2.getUserId())) + "&encodeFlag=X&CNID=" + AppPreferences2.getSessionId() + "&appversion=" + AppPreferences2.getLastAppVersion() + "&action=" + AppUtils.encryptByKeyType(0, "add") + "&IMEI=" + AppUtils.encryptByKeyType(1, AppPreferences2.getImei());
            if (AppUtils.isLoginReady()) {
                String status;
                String response = HttpProcessor.post(context, url, postData, 3);
                if (!(TextUtils.isEmpty(response) || response.equals("NO_NETWORK"))) {
                    status = MessageParser.extractTagContent(response, "cause");
                    if (!(AppUtils.isBlank(status) || !status.equals("619"))) {
                        return 619;
                    }
                }
                result = MemberParser.processContactFriends(context, response);
            } else {
                result = 619;
            }
        } catch (Exception e) {
            result = 999998;
        }
        return result;
    }

    /**
     * resultList must hold at least two entries; entry 1 is an 'accountId,action[,extra]' string.
     * For example 'u1,remove,1' posts action remove for u1 with removeNoUidFriend=1, while
     * 'u1,add' creates the local member and posts with OPERATOR. A string with fewer than two
     * parts throws on info[1] and yields 999998.
     */
    public synchronized int getUserInformation(Context context, ArrayList<String> resultList, ArrayList<String> urlList) {
        int result = 0;
        try {
            String infoAction;
            String accountId;
            String extendMsg;
            String json = resultList.get(1);
            String[] info = json.split(",");
            // Both branches take the same first two parts; only the optional third part differs,
            // and it is null when absent.
            if (info.length > 2) {
                infoAction = info[1];
                accountId = info[0];
                extendMsg = info[2];
            } else {
                infoAction = info[1];
                accountId = info[0];
                extendMsg = null;
            }
            String url = getUserInfoUrl(infoAction);
            // USER always sends the account id suffixed with ',1', not a list supplied by the
            // caller.
            String postData = "USERID=" + AppUtils.encryptByKeyType(0, AppPreferences2.getUserId()) + "&LANGUAGE=" + AppPreferences2.getLanguage() + "&Akey=" + AppUtils.encryptByKeyType(0, AppPreferences2.getAKey(AppPreferences2.getUserId())) + "&userType=userid&CNID=" + AppPreferences2.getSessionId() + "&appversion=" + AppPreferences2.getLastAppVersion() + "&USER=" + AppUtils.encryptByKeyType(0, accountId + ",1") + "&encodeFlag=X&IMEI=" + AppUtils.encryptByKeyType(1, AppPreferences2.getImei()) + "&action=" + AppUtils.encryptByKeyType(0, infoAction);
            // The third part is forwarded unencrypted and only for remove; for add it is used as
            // extendMsg instead.
            if ("remove".equals(infoAction) && info.length > 2) {
                postData = postData + "&removeNoUidFriend=" + info[2];
            }
            // The URL is recorded before OPERATOR is appended, so for add the recorded string
            // lacks that parameter even though the post sends it.
            urlList.add(url + "?" + postData);
            if (!TextUtils.isEmpty(infoAction) && infoAction.equals("add")) {
                postData = postData + "&OPERATOR=" + AppUtils.encryptByKeyType(0, "Y");
                // For add, a local member record for accountId is fetched or created with
                // extendMsg before the request, so it exists even if login is not ready or the
                // post fails.
                MemberManager.getInstance().getOrCreateMember(context, accountId, -1, -1, null, false, 0, null, "0.0.0.0", "0.0.0.0", extendMsg, 0, null, TimeUtils.getCurrentTime(), extendMsg, null, true);
            }
            // The marker is added after entry 1 was read, so it lands at the end of the caller's
            // list.
            resultList.add("&userType=userid");
            if (AppUtils.isLoginReady()) {
                // Uses the post overload that takes no Context and the numeric arguments 3, 8000
                // and 32000, and passes the reply straight to the parser without the cause-619
                // test the other methods apply.
                result = MemberParser.processMemberResponse(context, HttpProcessor.post(url, postData, 3, 8000, 32000), urlList, false, false);
            } else {
                result = 619;
            }
        } catch (Exception e) {
            result = 999998;
        }
        return result;
    }

    /**
     * Sends an updatecontact request for the given list and does not parse the reply: the result
     * stays 0 unless login is not ready, the cause is 619, or an exception occurs. Not
     * synchronized, unlike the sync methods above.
     */
    public static int updateContact(Context context, ArrayList<String> resultList, ArrayList<String> urlList, String list) {
        int result = 0;
        try {
            String url = getUserInfoUrl("updatecontact");
            String postData = "USERID=" + AppUtils.encryptByKeyType(0, AppPreferences2.getUserId()) + "&LANGUAGE=" + AppPreferences2.getLanguage() + "&USER=" + AppUtils.encryptByKeyType(0, list) + "&userType=userid&encodeFlag=X&CNID=" + AppPreferences2.getSessionId() + "&appversion=" + AppPreferences2.getLastAppVersion() + "&IMEI=" + AppUtils.encryptByKeyType(1, AppPreferences2.getImei()) + "&Akey=" + AppUtils.encryptByKeyType(0, AppPreferences2.getAKey(AppPreferences2.getUserId())) + "&action=" + AppUtils.encryptByKeyType(0, "updatecontact");
            urlList.add(url + "?" + postData);
            if (AppUtils.isLoginReady()) {
                String status;
                String response = HttpProcessor.post(context, url, postData, 3);
                if (!(TextUtils.isEmpty(response) || response.equals("NO_NETWORK"))) {
                    status = MessageParser.extractTagContent(response, "cause");
                    if (!(AppUtils.isBlank(status) || !status.equals("619"))) {
                        return 619;
                    }
                }
            } else {
                result = 619;
            }
        } catch (Exception e) {
            result = 999998;
        }
        return result;
    }

    /**
     * Entry 0 of resultList is sent as the USER value with userType phone and action remove, and
     * the same list is then handed to processRemoveResponse. An empty list throws on get(0) and
     * returns 999998.
     */
    public static int removeFriendsByPhoneBook(Context context, ArrayList<String> resultList, ArrayList<String> urlList) {
        int result = 0;
        try {
            String userId = resultList.get(0);
            String url = getUserInfoUrl("remove");
            String postData = "USERID=" + AppUtils.encryptByKeyType(0, AppPreferences2.getUserId()) + "&LANGUAGE=" + AppPreferences2.getLanguage() + "&USER=" + AppUtils.encryptByKeyType(0, userId) + "&Akey=" + AppUtils.encryptByKeyType(0, AppPreferences2.getAKey(AppPreferences2.getUserId())) + "&userType=phone&appversion=" + AppPreferences2.getLastAppVersion() + "&CNID=" + AppPreferences2.getSessionId() + "&encodeFlag=X&IMEI=" + AppUtils.encryptByKeyType(1, AppPreferences2.getImei()) + "&action=" + AppUtils.encryptByKeyType(0, "remove");
            urlList.add(url + "?" + postData);
            if (AppUtils.isLoginReady()) {
                String response = HttpProcessor.post(context, url, postData, 3);
                String status;
                if (!(TextUtils.isEmpty(response) || response.equals("NO_NETWORK"))) {
                    status = MessageParser.extractTagContent(response, "cause");
                    if (!(AppUtils.isBlank(status) || !status.equals("619"))) {
                        return 619;
                    }
                }
                result = MemberParser.processRemoveResponse(context, response, resultList);
            } else {
                result = 619;
            }
        } catch (Exception e) {
            result = 999998;
        }
        return result;
    }

    /**
     * Removes by user id with userType userid; like updateContact it ignores the reply body,
     * returns 0 when nothing fails, and records nothing for the caller.
     */
    public static int removeFriendsByUserIds(Context context, String userId) {
        int result = 0;
        try {
            String url = getUserInfoUrl("remove");
            String postData = "USERID=" + AppUtils.encryptByKeyType(0, AppPreferences2.getUserId()) + "&LANGUAGE=" + AppPreferences2.getLanguage() + "&CNID=" + AppPreferences2.getSessionId() + "&USER=" + AppUtils.encryptByKeyType(0, userId) + "&Akey=" + AppUtils.encryptByKeyType(0, AppPreferences2.getAKey(AppPreferences2.getUserId())) + "&userType=userid&appversion=" + AppPreferences2.getLastAppVersion() + "&encodeFlag=X&IMEI=" + AppUtils.encryptByKeyType(1, AppPreferences2.getImei()) + "&action=" + AppUtils.encryptByKeyType(0, "remove");
            if (AppUtils.isLoginReady()) {
                String status;
                String response = HttpProcessor.post(context, url, postData, 3);
                if (!(TextUtils.isEmpty(response) || response.equals("NO_NETWORK"))) {
                    status = MessageParser.extractTagContent(response, "cause");
                    if (!(AppUtils.isBlank(status) || !status.equals("619"))) {
                        return 619;
                    }
                }
            } else {
                result = 619;
            }
        } catch (Exception e) {
            result = 999998;
        }
        return result;
    }

    /**
     * Unlike the other add methods, this one posts without a login-ready check and without a
     * session id, using encodeFlag Z; the URL and marker are still recorded first, and the reply
     * goes to processAddPhoneResponse.
     */
    public static int addFriendsByPhoneBook(Context context, ArrayList<String> resultList, ArrayList<String> urlList, String list) {
        int result = 0;
        try {
            String url = getUserInfoUrl("add");
            String postData = "USERID=" + AppUtils.encryptByKeyType(0, AppPreferences2.getUserId()) + "&LANGUAGE=" + AppPreferences2.getLanguage() + "&USER=" + AppUtils.encryptByKeyType(0, list) + "&userType=phone&Akey=" + AppUtils.encryptByKeyType(0, AppPreferences2.getAKey(AppPreferences2.getUserId())) + "&encodeFlag=Z&appversion=" + AppPreferences2.getLastAppVersion() + "&action=" + AppUtils.encryptByKeyType(0, "add") + "&IMEI=" + AppUtils.encryptByKeyType(1, AppPreferences2.getImei()) + "&OPERATOR=" + AppUtils.encryptByKeyType(0, "Y");
            urlList.add(url + "?" + postData);
            resultList.add("&userType=phone");
            String response = HttpProcessor.post(context, url, postData, 3);
            if (!(TextUtils.isEmpty(response) || response.equals("NO_NETWORK"))) {
                String status = MessageParser.extractTagContent(response, "cause");
                if (!(AppUtils.isBlank(status) || !status.equals("619"))) {
                    return 619;
                }
            }
            result = MemberParser.processAddPhoneResponse(context, response);
        } catch (Exception e) {
            result = 999998;
        }
        return result;
    }

    /**
     * Queries the current user's own record by sending their own user id as USER.
     */
    public static int querySelf(Context context) {
        int result = 0;
        try {
            String userInfoUrl = getUserInfoUrl("query");
            // On first login the request uses encodeFlag Z and omits CNID; otherwise it sends
            // encodeFlag X with the session id.
            String postData = "USERID=" + AppUtils.encryptByKeyType(0, AppPreferences2.getUserId()) + "&LANGUAGE=" + AppPreferences2.getLanguage() + "&USER=" + AppUtils.encryptByKeyType(0, AppPreferences2.getUserId()) + "&userType=userid" + (AppPreferences2.isFirstLogin() ? "&encodeFlag=Z" : "&encodeFlag=X&CNID=" + AppPreferences2.getSessionId()) + "&appversion=" + AppPreferences2.getLastAppVersion() + "&IMEI=" + AppUtils.encryptByKeyType(1, AppPreferences2.getImei()) + "&Akey=" + AppUtils.encryptByKeyType(0, AppPreferences2.getAKey(AppPreferences2.getUserId())) + "&action=" + AppUtils.encryptByKeyType(0, "query");
            // First login bypasses the login-ready check, so the self query can run before a
            // session exists; after that, a not-ready login returns 619 without posting.
            if (!AppPreferences2.isFirstLogin() && !AppUtils.isLoginReady()) {
                return 619;
            }
            String response = HttpProcessor.post(context, userInfoUrl, postData, 3);
            if (!(TextUtils.isEmpty(response) || response.equals("NO_NETWORK"))) {
                String status = MessageParser.extractTagContent(response, "cause");
                if (!(AppUtils.isBlank(status) || !status.equals("619"))) {
                    return 619;
                }
            }
            // processSelfMember receives the reply even when it is empty or NO_NETWORK.
            result = MemberParser.processSelfMember(context, response);
        } catch (Exception e) {
            result = 999998;
        }
        return result;
    }

    /**
     * The user ids of the blocked members, joined by '@' as queryMembers takes them; "" when none
     * is blocked.
     */
    public static String getBlockList(Context context) {
        return TextUtils.join("@", MemberManager.getInstance().getBlockedUserIds(context));
    }

    /**
     * The blocked members as stored.
     */
    public static ArrayList<Member> getBlockMembers(Context context) {
        return MemberManager.getInstance().getBlockedMembers(context);
    }

    /**
     * Member query without a celebrity filter.
     */
    public static int queryMembers(Context context, String list) {
        return queryMembers(context, list, null);
    }

    /**
     * Queries one or more user ids joined by '@', as built by getBlockList and queryFriends, and
     * hands the reply together with fanName to processChatRoomMember.
     */
    public static int queryMembers(Context context, String list, String fanName) {
        int queryMembers;
        try {
            String userInfoUrl = getUserInfoUrl("query");
            String postData = "USERID=" + AppUtils.encryptByKeyType(0, AppPreferences2.getUserId()) + "&LANGUAGE=" + AppPreferences2.getLanguage() + "&USER=" + AppUtils.encryptByKeyType(0, list) + "&userType=userid" + (AppPreferences2.isFirstLogin() ? "&encodeFlag=Z" : "&encodeFlag=X&CNID=" + AppPreferences2.getSessionId()) + "&appversion=" + AppPreferences2.getLastAppVersion() + "&IMEI=" + AppUtils.encryptByKeyType(1, AppPreferences2.getImei()) + "&Akey=" + AppUtils.encryptByKeyType(0, AppPreferences2.getAKey(AppPreferences2.getUserId())) + "&action=" + AppUtils.encryptByKeyType(0, "query");
            if (!TextUtils.isEmpty(fanName)) {
                // fanName is appended unencrypted, unlike the USER list.
                postData = postData + "&fanOfCelebrity=" + fanName;
            }
            // OPERATOR is requested only for a single-id query, and only when that member is not
            // stored locally or its operator field is set; a list like 'a@b' splits into two parts
            // and never gets it.
            String[] temp = list.split("@");
            if (temp.length == 1) {
                Member member = MemberManager.getInstance().getMemberByUserId2(context, temp[0]);
                if (member == null || member.operator != null) {
                    postData = postData + "&OPERATOR=" + AppUtils.encryptByKeyType(0, "Y");
                }
            }
            // Same first-login bypass as querySelf, checked after the local member lookup.
            if (!AppPreferences2.isFirstLogin() && !AppUtils.isLoginReady()) {
                return 619;
            }
            String response = HttpProcessor.post(context, userInfoUrl, postData, 3);
            if (!(TextUtils.isEmpty(response) || response.equals("NO_NETWORK"))) {
                String status = MessageParser.extractTagContent(response, "cause");
                if (!(AppUtils.isBlank(status) || !status.equals("619"))) {
                    return 619;
                }
            }
            queryMembers = MemberParser.processChatRoomMember(context, fanName, response);
        } catch (Exception e) {
            queryMembers = 999998;
        }
        return queryMembers;
    }

    /**
     * Friend query keyed on a timestamp: with isFirstTime true it sends lastUpdateTime 0,
     * otherwise the cached or stored value. Static synchronized, so it shares the class lock with
     * the sync methods.
     */
    public static synchronized int queryModifyFriends(Context context, boolean isFirstTime) {
        int result = 0;
        try {
            String userInfoUrl = getUserInfoUrl("query");
            long lastUpdateTime = 0;
            if (!isFirstTime) {
                // AppPreferences2.getUserInfoLastTime serves as an in-memory cache; while it is
                // zero it is reloaded from messagePrefs under GETUSERINFO_LASTTIME on each call.
                if (AppPreferences2.getUserInfoLastTime == 0) {
                    AppPreferences2.getUserInfoLastTime = AppPreferences2.messagePrefs.getLong("GETUSERINFO_LASTTIME", 0);
                }
                lastUpdateTime = AppPreferences2.getUserInfoLastTime;
            }
            // Same first-login encoding choice as querySelf, computed before the form string
            // rather than inline.
            String encodeParams = !AppPreferences2.isFirstLogin() ? "&encodeFlag=X&CNID=" + AppPreferences2.getSessionId() : "&encodeFlag=Z";
            String postData = "USERID=" + AppUtils.encryptByKeyType(0, AppPreferences2.getUserId()) + "&LANGUAGE=" + AppPreferences2.getLanguage() + "&Akey=" + AppUtils.encryptByKeyType(0, AppPreferences2.getAKey(AppPreferences2.getUserId())) + encodeParams + "&userType=userid&IMEI=" + AppUtils.encryptByKeyType(1, AppPreferences2.getImei()) + "&appversion=" + AppPreferences2.getLastAppVersion() + "&action=" + AppUtils.encryptByKeyType(0, "query") + "&lastUpdateTime=" + lastUpdateTime + "&OPERATOR=" + AppUtils.encryptByKeyType(0, "Y");
            if (!AppPreferences2.isFirstLogin() && !AppUtils.isLoginReady()) {
                return 619;
            }
            String response = HttpProcessor.post(context, userInfoUrl, postData, 3);
            if (!(TextUtils.isEmpty(response) || response.equals("NO_NETWORK"))) {
                String status = MessageParser.extractTagContent(response, "cause");
                if (!(AppUtils.isBlank(status) || !status.equals("619"))) {
                    return 619;
                }
            }
            // The lastUpdateTime tag is read from any reply that got past the cause check; when it
            // is null or empty nothing is stored.
            String updateTime = MessageParser.extractTagContent(response, "lastUpdateTime");
            if (updateTime != null && !TextUtils.isEmpty(updateTime)) {
                long parsedTime;
                // A non-numeric value becomes 0, and only a positive value is stored, so '1700' is
                // saved as 1700 while 'abc' or '0' leave the stored value unchanged.
                try {
                    parsedTime = Long.parseLong(updateTime);
                } catch (Exception e) {
                    parsedTime = 0;
                }
                if (parsedTime > 0) {
                    ApiPreferences apiPrefs = ApiPreferences.getInstance(context);
                    // Written under query_friend_list_last_time in ApiPreferences; apply updates
                    // the in-memory preferences at once and writes to disk in the background.
                    SharedPreferences.Editor editor = apiPrefs.preferences.edit();
                    editor.putLong("query_friend_list_last_time", parsedTime);
                    editor.apply();
                }
            }
            // No URL list is passed here, and isFirstTime is forwarded as the parser's last flag.
            result = MemberParser.processMemberResponse(context, response, null, false, isFirstTime);
        } catch (Exception e) {
            result = 999998;
        }
        return result;
    }

    public static void queryFriendEnterpriseInfos(Context context) {
        // Starts a HousekeepingThread with argument 3 and returns at once; no result reaches the
        // caller.
        new HousekeepingThread(context, 3).start();
    }

    /**
     * Re-queries every stored friend through queryMembers; return codes of the batch calls are
     * ignored, and any exception from the DAO read or the loop is swallowed.
     */
    public static void queryFriends(Context context) {
        try {
            ArrayList<Member> friends = MemberDao.getInstance().getFriends(context);
            ArrayList<String> uids = new ArrayList();
            Iterator friendIterator = friends.iterator();
            while (friendIterator.hasNext()) {
                uids.add(((Member) friendIterator.next()).userId);
            }
            // Query the friends in batches of 200 user ids separated by '@'
            StringBuilder result = new StringBuilder();
            // batchSize counts the ids in the current batch. With 450 friends, calls go out for
            // ids 1-200 and 201-400 inside the loop and for the last 50 after it.
            int batchSize = 0;
            Iterator uidIterator = uids.iterator();
            while (true) {
                if (uidIterator.hasNext()) {
                    result.append((String) uidIterator.next()).append("@");
                    batchSize++;
                    if (batchSize >= 200) {
                        // Drops the trailing '@' before sending, then clears the builder for the
                        // next batch.
                        result.delete(result.length() - 1, result.length());
                        queryMembers(context, result.toString());
                        result.delete(0, result.length());
                        batchSize = 0;
                    }
                } else {
                    break;
                }
            }
            // Sends the leftover partial batch; with no friends the builder is empty and nothing
            // is sent. With 201 friends this final call carries a single id, which makes
            // queryMembers do its single-member OPERATOR lookup.
            if (result.length() > 0) {
                result.delete(result.length() - 1, result.length());
                queryMembers(context, result.toString());
            }
        } catch (Exception e) {
        }
    }

    /**
     * Appends 'GetUserInformation-' and the action to the base URL, so 'query' yields the base URL
     * followed by GetUserInformation-query.
     */
    private static String getUserInfoUrl(String action) {
        String protocol = ServerUrls.getBaseUrl();
        return protocol + "GetUserInformation-" + action;
    }

    /**
     * Fetches a group's members from the GetGroupMember endpoint through a parameter map instead
     * of the encrypted form string, sending only the session id, the encoded group id and the
     * language. The reply goes to processSyncGroupMember without a cause-619 check.
     */
    public static int queryLightWeightGroupMembers(Context context, String groupId) {
        int result;
        long start = System.currentTimeMillis();
        try {
            String userInfoUrl = ServerUrls.getBaseUrl() + getGroupMember;
            HashMap<String, String> params = new HashMap<>();
            params.put("CNID", AppPreferences2.getSessionId());
            params.put("groupId", StringUtils.encode(groupId));
            params.put("lang", AppPreferences2.getLanguage());
            if (AppUtils.isLoginReady()) {
                result = MemberParser.processSyncGroupMember(context, HttpProcessor.post(userInfoUrl, params), groupId);
            } else {
                result = 619;
            }
        } catch (Exception e) {
            result = 999998;
        } finally {
            // Runs on every path, so the logged time covers posting and parsing, or only the work
            // done before 619 or 999998 was returned.
            LogUtil.i("TimeCount", "http post takes " + (System.currentTimeMillis() - start));
        }
        return result;
    }

    /**
     * Queries a group member list with action queryGroup through the post overload that takes an
     * extra true flag, logging post and parse durations separately.
     */
    public static int queryGroupMembers(Context context, String list) {
        int result = 0;
        long start = System.currentTimeMillis();
        try {
            String url = getUserInfoUrl("queryGroup");
            String postData = "USERID=" + AppUtils.encryptByKeyType(0, AppPreferences2.getUserId()) + "&LANGUAGE=" + AppPreferences2.getLanguage() + "&USER=" + AppUtils.encryptByKeyType(0, list) + "&userType=userid&encodeFlag=X&CNID=" + AppPreferences2.getSessionId() + "&appversion=" + AppPreferences2.getLastAppVersion() + "&IMEI=" + AppUtils.encryptByKeyType(1, AppPreferences2.getImei()) + "&Akey=" + AppUtils.encryptByKeyType(0, AppPreferences2.getAKey(AppPreferences2.getUserId())) + "&action=" + AppUtils.encryptByKeyType(0, "queryGroup");
            if (AppUtils.isLoginReady()) {
                String status;
                String response = HttpProcessor.post(context, url, postData, 3, true);
                if (!(TextUtils.isEmpty(response) || response.equals("NO_NETWORK"))) {
                    status = MessageParser.extractTagContent(response, "cause");
                    if (!(AppUtils.isBlank(status) || !status.equals("619"))) {
                        return 619;
                    }
                }
                // The early 619 return above skips both timing logs.
                LogUtil.d("TimeCount", "http post takes " + (System.currentTimeMillis() - start));
                // start is reset so the next log measures only the parsing.
                start = System.currentTimeMillis();
                // processChatRoomMember is the same parser queryMembers uses, called here with a
                // null fanName.
                result = MemberParser.processChatRoomMember(context, null, response);
                LogUtil.d("TimeCount", "processChatRoomMember takes " + (System.currentTimeMillis() - start));
            } else {
                result = 619;
            }
        } catch (Exception e) {
            result = 999998;
        }
        return result;
    }
}
