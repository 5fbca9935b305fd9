/*
 * Turns server responses into result codes, caller-visible lists and stored settings. Most methods
 * read a "cause" tag through MessageParser.extractTagContent and parse it as an int. On a nonzero
 * cause they append the "text" tag to a caller-supplied list, then return the cause. They fall
 * back to 999998 when the cause is absent or anything throws. authentication is the heavy path: on
 * cause 0 it decrypts many tags with key type 0, writes them into AppPreferences2 static fields
 * and several SharedPreferences, refreshes temporary block members, then calls
 * AuthenticationSync.onAuthenticated. parseUserInfo, parseResultText and setBindingAccount read
 * JSON instead, and return null when "result" is empty.
 */
package com.ixvinix.talrenor.global.component;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.dao.main.MemberDao;
import com.ixvinix.talrenor.preference.ApiPreferences;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.PushPreferences;
import com.ixvinix.talrenor.ui.servicecircle.component.ApiResult;
import com.ixvinix.talrenor.utils.parser.MessageParser;

import files.FileUtils;
import app.account.MemberManager;
import sync.AuthenticationSync;
import app.util.AppUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no fields of its own; every piece of state it touches lives in AppPreferences2,
 * ApiPreferences, PushPreferences or MemberDao.
 */
public class SystemParser {
    /**
     * 解析結果
     */
    public static int checkOsSupport(String xml, ArrayList data, ArrayList failResultText) {
        // On success, data receives the "text" value and then the "supportosversion" value, each
        // only when non-empty, so positions shift when one is missing. On failure, only a
        // non-empty "text" goes to failResultText. An empty cause, or a non-numeric one that makes
        // parseInt throw, ends at 999998.
        try {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
            // The local named supportOsVersionMin actually holds the "text" tag, and
            // supportOsVersionMax holds "supportosversion".
            String cause = MessageParser.extractTagContent(xml, "cause");
            String supportOsVersionMin = MessageParser.extractTagContent(xml, "text");
            String supportOsVersionMax = MessageParser.extractTagContent(xml, "supportosversion");
            
            if (!TextUtils.isEmpty(cause)) {
                // Example: cause "0", text "4.4", supportosversion "" gives data = ["4.4"] and a
                // return of 0.
                if (Integer.parseInt(cause) == 0) { // check ok
                    if(!TextUtils.isEmpty(supportOsVersionMin)){
                        data.add(supportOsVersionMin);
                    }
                    if(!TextUtils.isEmpty(supportOsVersionMax)){
                        data.add(supportOsVersionMax);
                    }
                } else if (!TextUtils.isEmpty(supportOsVersionMin)) {
                    failResultText.add(supportOsVersionMin);
                }
                // Nonzero causes are returned as parsed, so callers receive the server's code, not
                // just a pass/fail flag.
                return Integer.parseInt(cause);
            }
        } catch (Exception e) {
        }
        return 999998;
    }

    public static int alertOn(String xml, ArrayList<String> failResultText) {
        // Only a null cause skips to 999998. An empty cause reaches parseInt, throws
        // NumberFormatException, and lands in the catch with the same result.
        try {
            String cause = MessageParser.extractTagContent(xml, "cause");
            
            if (cause != null) {
                if (Integer.parseInt(cause) != 0) {
                    // The text is added as returned, with no emptiness check, unlike the check in
                    // checkOsSupport.
                    failResultText.add(MessageParser.extractTagContent(xml, "text"));
                }
                return Integer.parseInt(cause);
            }
        } catch (Exception e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        return 999998;
    }

    public static int blockPush(String xml, ArrayList<String> failResultText) {
        // Same cause handling as alertOn: nonzero adds "text" to failResultText, and the parsed
        // cause is returned.
        try {
            String cause = MessageParser.extractTagContent(xml, "cause");
            
            if (cause != null) {
                if (Integer.parseInt(cause) != 0) {
                    failResultText.add(MessageParser.extractTagContent(xml, "text"));
                }
                return Integer.parseInt(cause);
            }
        } catch (Exception e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        return 999998;
    }

    @SuppressWarnings("static-access")
    public static ApiResult authentication(Context context, final String msg) {
        // Returns ApiResult(cause, text) whenever cause is non-empty, success or not. Preference
        // writes happen only for cause 0. Any exception yields ApiResult("999998", serverError
        // string). Writes applied before the exception stay applied.
        try {
            // 取出result(resultCode）
            String cause = MessageParser.extractTagContent(msg, "cause");
            String text = MessageParser.extractTagContent(msg, "text");            
                    
            if (!TextUtils.isEmpty(cause)) {
                // Every tag is extracted first, then all are decrypted, then each is stored. A
                // value is stored only after every extraction and decryption call has returned.
                if (Integer.parseInt(cause) == 0) { // authentication ok
                    // 取出AKEY
                    String tcpServer = MessageParser.extractTagContent(msg, "domain");
                    String deviceAkey = MessageParser.extractTagContent(msg, "akey");
                    String userAkey = MessageParser.extractTagContent(msg, "PRIMARY_AKEY");
                    
                    // set MPID
                    String mid = MessageParser.extractTagContent(msg, "MPID");
                    
                    // set status message
                    String statusMessage = MessageParser.extractTagContent(msg, "STATUSMESSAGE");
                    
                    // set close mpid
                    String closeMpid = MessageParser.extractTagContent(msg, "CLOSEMPID");
                    
                    // set show presence
                    String showPresence = MessageParser.extractTagContent(msg, "SHOWPRESENCE");
                    
                    // set alert p2p
                    String alertP2p = MessageParser.extractTagContent(msg, "ALERT_P2P");
                    // set alert group
                    String alertGroup = MessageParser.extractTagContent(msg, "ALERT_GROUP");
                    
                    // set preview p2p
                    String previewP2p = MessageParser.extractTagContent(msg, "PREVIEW_P2P");
                    // set preview group
                    String previewGroup = MessageParser.extractTagContent(msg, "PREVIEW_GROUP");
                    
                    // set ringtone p2p
                    String ringtoneP2p = MessageParser.extractTagContent(msg, "RINGTONE_P2P");
                    // set ringtone group
                    String ringtoneGroup = MessageParser.extractTagContent(msg, "RINGTONE_GROUP");
                    
                    // set block users
                    String blockUsers = MessageParser.extractTagContent(msg, "BLOCK_USERS");
                    
                    // get nickname
                    String nickname = MessageParser.extractTagContent(msg, "NICKNAME");
                    
                    String headshotStatus = MessageParser.extractTagContent(msg, "HEADSHOT");
                    
                    // disable push
                    String disablePush = MessageParser.extractTagContent(msg, "BLOCK_PUSH");
                    
                    // celebrity prefix
                    String prefixCelebrity = MessageParser.extractTagContent(msg, "celebrityIdPrefix");
                    String celebrityOnAir = MessageParser.extractTagContent(msg, "celebrityOnAir");
                    
                    String allowSearchMnumber = MessageParser.extractTagContent(msg, "visibleMsisdn");
                    
                    // set EULA
                    String eula = MessageParser.extractTagContent(msg, "EULA");

                    String taggingXml = MessageParser.extractTagContent(msg, "TAGGING");
                    
                    // decrypt values
                    tcpServer = AppUtils.decryptByKeyType(0, tcpServer);
                    
                    String akey = AppUtils.decryptByKeyType(
                            0, deviceAkey);

                    String primaryAkey = AppUtils.decryptByKeyType(
                            0, userAkey);
                   
                    mid = AppUtils.decryptByKeyType(
                            0, mid);
                    statusMessage = AppUtils.decryptByKeyType(
                            0, statusMessage);
                    
                    closeMpid = AppUtils.decryptByKeyType(
                            0, closeMpid);
                    showPresence = AppUtils.decryptByKeyType(
                            0, showPresence);
                    
                    alertP2p = AppUtils.decryptByKeyType(
                            0, alertP2p);
                    alertGroup = AppUtils.decryptByKeyType(
                            0, alertGroup);
                    
                    previewP2p = AppUtils.decryptByKeyType(
                            0, previewP2p);
                    previewGroup = AppUtils.decryptByKeyType(
                            0, previewGroup);
                    
                    ringtoneP2p = AppUtils.decryptByKeyType(
                            0, ringtoneP2p);
                    ringtoneGroup = AppUtils.decryptByKeyType(
                            0, ringtoneGroup);
                    
                    blockUsers = AppUtils.decryptByKeyType(
                            0, blockUsers);
                    headshotStatus = AppUtils.decryptByKeyType(
                            0, headshotStatus);
                    
                    nickname = AppUtils.decryptByKeyType(
                            0, nickname);
                    
                    disablePush = AppUtils.decryptByKeyType(
                            0, disablePush);
                    
                    prefixCelebrity = AppUtils.decryptByKeyType(
                            0, prefixCelebrity);
                    celebrityOnAir = AppUtils.decryptByKeyType(0, celebrityOnAir);                    
                    allowSearchMnumber = AppUtils.decryptByKeyType(0, allowSearchMnumber);
                    
                    taggingXml = AppUtils.decryptByKeyType(0, taggingXml);
                    
                    // The decrypted domain is split at the first colon into host and port. For
                    // example, "chat:5222" gives tcpIp "chat" and port 5222. A value without a
                    // colon makes substring(0, -1) throw, and a non-numeric port makes parseInt
                    // throw. Both happen before anything below is written, so a malformed domain
                    // aborts with the 999998 result and stores nothing.
                    if (!TextUtils.isEmpty(tcpServer)) {
                        String tcpIp = tcpServer.substring(0,
                                tcpServer.indexOf(":"));
                        int port = Integer.parseInt(tcpServer.substring(tcpServer
                                .indexOf(":") + 1));
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                        
                        // set a key
                        SharedPreferences.Editor aKeyEditor = AppPreferences2.messagePrefs.edit();
                        aKeyEditor.putString("aKey", primaryAkey);
                        aKeyEditor.apply();
                        AppPreferences2.aKeyCache = primaryAkey;
                        SharedPreferences.Editor deviceAKeyEditor = AppPreferences2.messagePrefs.edit();
                        deviceAKeyEditor.putString("DEVICE_A_KEY", akey);
                        deviceAKeyEditor.apply();
                        AppPreferences2.deviceAKey = akey;
                        // The port goes through a setter, while host and keys are written directly
                        // here.
                        AppPreferences2.setTcpPort(port);
                        SharedPreferences.Editor tcpIpEditor = AppPreferences2.messagePrefs.edit();
                        tcpIpEditor.putString("TCP_IP", tcpIp);
                        tcpIpEditor.apply();
                        AppPreferences2.tcpIp = tcpIp;
                    }
                    
                    // set MID
                    if (!AppUtils.isBlank(mid)) {
                        AppPreferences2.setMpid(mid);
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                    }
                    
                    // set status message
                    AppPreferences2.statusMsg = statusMessage;
                    SharedPreferences.Editor statusEditor = AppPreferences2.messagePrefs.edit();
                    statusEditor.putString("STATUS_MSG", statusMessage);
                    statusEditor.apply();
                    
                    // set close mpid
                    if (!AppUtils.isBlank(closeMpid)) {
                        // The flag is inverted: "Y" means allowSearchMid false, and any other
                        // non-blank value means true. For example, "N" allows search.
                        AppPreferences2.setAllowSearchMid("Y".equals(closeMpid)?false:true);
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                    }
                    
                    // set show presence
                    if (!AppUtils.isBlank(showPresence)) {
                        // Case-sensitive match: only exactly "Y" grants presence permission; "y"
                        // or "N" stores false.
                        AppPreferences2.setPresencePermission("Y".equals(showPresence)?true:false);
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                    }
                    
                    // set alert p2p
                    if (!AppUtils.isBlank(alertP2p)) {
                        // The same exact-"Y" mapping applies to the two alert flags and the two
                        // preview flags. A blank value leaves the stored flag as it was.
                        AppPreferences2.setAlertP2p("Y".equals(alertP2p)?true:false);
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                    }
                    
                    // set alert group
                    if (!AppUtils.isBlank(alertGroup)) {
                        AppPreferences2.setAlertGroup("Y".equals(alertGroup)?true:false);
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                    }
                    
                    // set preview p2p
                    if (!AppUtils.isBlank(previewP2p)) {
                        AppPreferences2.setMessagePreviewP2p("Y".equals(previewP2p)?true:false);
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                    }
                    
                    // set preview group
                    if (!AppUtils.isBlank(previewGroup)) {
                        AppPreferences2.setMessagePreviewGroup("Y".equals(previewGroup)?true:false);
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                    }
                    
                    // set ringtone p2p
                    if (!AppUtils.isBlank(ringtoneP2p)) {
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                        // Ringtone values go into statusPrefs as raw decrypted strings, not
                        // messagePrefs, under NOTIFICATION_TONE_P2P and NOTIFICATION_TONE_GROUP.
                        SharedPreferences.Editor editor = AppPreferences2.statusPrefs.edit();
                        editor.putString("NOTIFICATION_TONE_P2P", ringtoneP2p);
                        editor.apply();
                    }
                    
                    // set ringtone group
                    if (!AppUtils.isBlank(ringtoneGroup)) {
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                        SharedPreferences.Editor editor = AppPreferences2.statusPrefs.edit();
                        editor.putString("NOTIFICATION_TONE_GROUP", ringtoneGroup);
                        editor.apply();
                    }
                    
                    // set nickname
                    if (!AppUtils.isBlank(nickname)) {
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                        // The nickname is stored only when non-blank, so an empty tag never erases
                        // an existing nickname.
                        AppPreferences2.setNickname(nickname);
                    }
                  
                    // block ids
                    if (!AppUtils.isBlank(blockUsers)) {
                        MemberManager.getInstance();
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                        // Temp block members are deleted first. The comma-separated list is then
                        // compared against whatever getTempBlockUsers reports afterwards, and only
                        // ids missing from that list are created.
                        MemberDao.getInstance().deleteTempBlockMembers(context);
                        
                        // Example: "a,b,c" with getTempBlockUsers returning ["b"] creates
                        // ["a","c"]. Duplicates inside the server list, such as "a,a", are both
                        // kept because the check looks only at the old list.
                        String[] blockIds = blockUsers.split(",");
                        ArrayList<String> oldTempBlockIds = MemberManager.getInstance().getTempBlockUsers(context);
                        ArrayList<String> tempIds = new ArrayList<String>();
                        for (String blockId : blockIds) {
                            if (!oldTempBlockIds.contains(blockId)) {
                                tempIds.add(blockId);
                            }
                        }

                        MemberDao.getInstance().createTempBlockUser(context, tempIds);
                    }
                    
                    // A non-blank value is parsed as an int; a non-numeric value throws and turns
                    // the whole call into the 999998 result. When blank, headshot is set to 1 only
                    // if the user's image file exists locally, and is otherwise left unchanged.
                    if (!AppUtils.isBlank(headshotStatus)) {
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                        AppPreferences2.setHeadshot(Integer.parseInt(headshotStatus));
                    } else {
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
	                    String filepath = FileUtils.getUserImagePath(context, AppPreferences2.getUserId());
	                    if (filepath != null && !filepath.equals("")) {
	                    	File f = new File(filepath);
	                    	if (f.exists()) {
			                    AppPreferences2.setHeadshot(1);
	                    	}
	                    }
                    }
                    
                    // Push blocks are separated by "@", not by the comma used for blocked users.
                    // For example, "m1@m2" marks m1 and m2 as "Y". Ids absent from the list are
                    // not unmarked here.
                    if (!AppUtils.isBlank(disablePush)) {
                        String[] blockedPushIds = disablePush.split("@");
                        
                        for (String mId : blockedPushIds) {
                            AppPreferences2.setPushBlocked(mId, "Y");
                        }
                    }
                    
                    if (!AppUtils.isBlank(prefixCelebrity)) {
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                    	// The prefix is kept in the static reservedStringN for immediate use and
                    	// persisted under CELEBRITY_PREFIX, which is written from that same field.
                    	AppPreferences2.reservedStringN = prefixCelebrity;
                        SharedPreferences.Editor editor = AppPreferences2.statusPrefs.edit();
                        editor.putString("CELEBRITY_PREFIX", AppPreferences2.reservedStringN);
                        editor.apply();
                    }
                    
                    if (!AppUtils.isBlank(celebrityOnAir)) {
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                        SharedPreferences.Editor editor = AppPreferences2.statusPrefs.edit();
                        // Stored as the raw decrypted string; callers of CELE_ON_AIR_OPEN
                        // interpret it themselves.
                        editor.putString("CELE_ON_AIR_OPEN", celebrityOnAir);
                        editor.apply();
                    }
                    
                    if (!AppUtils.isBlank(allowSearchMnumber)) {
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                        // Case-insensitive, unlike the other Y flags: "y" and "Y" both store true.
                        boolean allowSearch = allowSearchMnumber.equalsIgnoreCase("Y");
                        SharedPreferences.Editor editor = AppPreferences2.statusPrefs.edit();
                        editor.putBoolean("ALLOW_SEARCH_MNUMBER", allowSearch);
                        editor.apply();
                    }
                    
                    // set EULA
                    if (!AppUtils.isBlank(eula)) {
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                        AppPreferences2.setEula(eula);
                    }
                    
                    // set Tagging
                    if (!AppUtils.isBlank(taggingXml)) {
                        SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                        PushPreferences pushPreferences = PushPreferences.getInstance(context);
                        // Exact "Y" match enables tag-me; the flag lives in PushPreferences' own
                        // SharedPreferences, separate from AppPreferences2.
                        boolean enableTagMe = "Y".equals(taggingXml);
                        SharedPreferences.Editor editor = pushPreferences.preferences.edit();
                        editor.putBoolean("IS_ENABLE_TAG_ME", enableTagMe);
                        editor.apply();
                    }
                    
                    // Runs only after every write above has been issued on the success path; an
                    // exception anywhere earlier skips it.
                    AuthenticationSync.onAuthenticated(context);
                }
                
                // Null text becomes "" so the returned ApiResult carries a non-null message on
                // this path, whatever the cause.
                if (text == null) {
                    text = "";
                }
                
                return new ApiResult(cause, text);
            }
        } catch (Exception e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
		}
        // Reached when cause is empty or any step threw. The code is paired with the localized
        // serverError string instead of server text.
        return new ApiResult(String.valueOf(999998), context.getString(R.string.serverError));
    }

    public static HashMap<String, String> parseUserInfo(String msg) {
        JSONObject json = null;
        HashMap<String,String> info = null;
        String result = "";
        String userId = "";
        String account = "";
        String text = "";
        String isNew = "";
        
        // getString throws when "result" is missing, which also skips the optString reads.
        // optString yields "" for absent keys, so the other fields never hold null.
        try {
            json = new JSONObject(msg);
            result = json.getString("result");
            userId = json.optString("userId");
            account = json.optString("account");
            text = json.optString("text");
            isNew = json.optString("isNew");
        } catch(JSONException e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        // Returns null when the JSON is invalid or "result" is missing or empty. Otherwise it
        // returns a map with all five keys, some possibly "".
        if (!TextUtils.isEmpty(result)) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
            
            info = new HashMap<String,String>();
            info.put("result", result);
            info.put("userId", userId);
            info.put("account", account);
            info.put("text", text);
            info.put("isNew", isNew);
        } else {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        
        return info;
    }

    public static int block(String msg, ArrayList<String> failResultText) {
        // On cause 0 the raw response is logged through AppLogger.logDetailed under "block";
        // otherwise "text" goes to failResultText. An empty cause makes parseInt throw, giving
        // 999998.
        try {
            String cause = MessageParser.extractTagContent(msg, "cause");

            if (cause != null) {
                if (Integer.parseInt(cause) == 0) { // block ok
                    AppLogger.logDetailed("block", null, null, null, msg);
                } else {
                    failResultText.add(MessageParser.extractTagContent(msg, "text"));
                }
                return Integer.parseInt(cause);
            }
        } catch (Exception e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        return 999998;
    }

    public static int unBlock(String msg, ArrayList<String> failResultText) {
        // Mirrors block, logging under "unblock" on success.
        try {
            String cause = MessageParser.extractTagContent(msg, "cause");

            if (cause != null) {
                if (Integer.parseInt(cause) == 0) { // unBlock ok
                    AppLogger.logDetailed("unblock", null, null, null, msg);
                } else {
                    failResultText.add(MessageParser.extractTagContent(msg, "text"));
                }
                return Integer.parseInt(cause);
            }
        } catch (Exception e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        return 999998;
    }

    @SuppressWarnings("static-access")
    public static int setPushTokenID(Context context, String xml) {
        // Cause 0 sets the C2dm flag to "Y" and records the current epoch milliseconds as
        // set_push_token_api_time in ApiPreferences. A nonzero cause or an exception sets "N". An
        // empty cause returns 999998 without touching the flag.
        try {
            // 取出result(resultCode）
            String cause = MessageParser.extractTagContent(xml, "cause");
            if (!TextUtils.isEmpty(cause)) {
                if (Integer.parseInt(cause) == 0) {
                    AppPreferences2.setC2dmId("Y");
                    
                    ApiPreferences apiPreferences = ApiPreferences.getInstance(context);
                    long currentTimeMillis = System.currentTimeMillis();
                    SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                    SharedPreferences.Editor editor = apiPreferences.preferences.edit();
                    editor.putLong("set_push_token_api_time", currentTimeMillis);
                    editor.apply();
                } else {
                    MessageParser.extractTagContent(xml, "text"); 
                    AppPreferences2.setC2dmId("N");
                    SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
                }
                return Integer.parseInt(cause);
            }
        } catch (Exception e) {
            AppPreferences2.setC2dmId("N");
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        return 999998;
    }

    /**
     * Unlike its neighbours this is an instance method, so callers need a SystemParser object. Its
     * parsing matches alertOn.
     */
    public int alertOff(String xml, ArrayList<String> failResultText) {
        try {
            String cause = MessageParser.extractTagContent(xml, "cause");
            if (cause != null) {
                if (Integer.parseInt(cause) != 0) {
                    failResultText.add(MessageParser.extractTagContent(xml, "text"));
                }
                return Integer.parseInt(cause);
            }
        } catch (Exception e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        return 999998;
    }

    public static int msgPreviewOn(String xml, ArrayList<String> failResultText) {
        // Same cause handling as alertOn: only nonzero results add "text" to failResultText.
        try {
            String cause = MessageParser.extractTagContent(xml, "cause");
            
            if (cause != null) {
                if (Integer.parseInt(cause) != 0) {
                    failResultText.add(MessageParser.extractTagContent(xml, "text"));
                }
                return Integer.parseInt(cause);
            }
        } catch (Exception e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        return 999998;
    }

    public static int msgPreviewOff(String xml, ArrayList<String> failResultText) {
        // Same pattern as msgPreviewOn.
        try {
            String cause = MessageParser.extractTagContent(xml, "cause");
            
            if (cause != null) {
                if (Integer.parseInt(cause) != 0) {
                    failResultText.add(MessageParser.extractTagContent(xml, "text"));
                }
                return Integer.parseInt(cause);
            }
        } catch (Exception e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        return 999998;
    }

    public static int cancel(String xml, ArrayList<String> failResultText) {
        // Uses isEmpty rather than a null check, so an empty cause is skipped without an
        // exception; the return is 999998 either way.
        try {
            String cause = MessageParser.extractTagContent(xml, "cause");
            
            if (!TextUtils.isEmpty(cause)) {
                if (Integer.parseInt(cause) != 0) {
                    failResultText.add(MessageParser.extractTagContent(xml, "text"));
                }
                return Integer.parseInt(cause);
            }
        } catch (Exception e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        return 999998;
    }
    
    public static HashMap<String, String> parseResultText(String msg) {
        JSONObject json = null;
        HashMap<String,String> info = null;
        String result = "";
        String text = "";
        
        // Both keys are read with optString, so a missing "result" gives "" and leads to a null
        // map. Invalid JSON does the same through the catch.
        try {
            json = new JSONObject(msg);
            result = json.optString("result");
            text = json.optString("text");
        } catch(JSONException e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        if (!TextUtils.isEmpty(result)) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
            
            info = new HashMap<String,String>();
            info.put("result", result);
            info.put("text", text);
        } else {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        
        return info;
    }

    public static Map<String, String> setBindingAccount(String msg) {
        JSONObject json = null;
        HashMap<String,String> info = null;
        String result = "";
        String text = "";
        
        // Parses exactly as parseResultText does: a map of "result" and "text", or null when
        // "result" is empty.
        try {
            json = new JSONObject(msg);
            result = json.optString("result");
            text = json.optString("text");
        } catch(JSONException e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        if (!TextUtils.isEmpty(result)) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
            
            info = new HashMap<String,String>();
            info.put("result", result);
            info.put("text", text);
        } else {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        
        return info;
    }

    public static String parseOperator(String xml) {
        String operatorStr = null;
        // Returns the operator decrypted with key type 0 only for cause 0, and null for an empty
        // or nonzero cause. If decryption throws, the catch returns the raw extracted value. A
        // failure before extraction returns null.
        try {
            String cause = MessageParser.extractTagContent(xml, "cause");
            
            if (!TextUtils.isEmpty(cause) && Integer.parseInt(cause) == 0) {
                operatorStr = MessageParser.extractTagContent(xml, "operator");
                // Decryption runs after operatorStr is assigned, so the catch below can see the
                // undecrypted value.
                return AppUtils.decryptByKeyType(0, operatorStr);
            }
            return null;
        } catch (Exception e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
            return operatorStr;
        }
    }

    public static int pushNotify(String xml, ArrayList<String> failResultText) {
        // Same cause handling as alertOn.
        try {
            String cause = MessageParser.extractTagContent(xml, "cause");
            
            if (cause != null) {
                if (Integer.parseInt(cause) != 0) {
                    failResultText.add(MessageParser.extractTagContent(xml, "text"));
                }
                return Integer.parseInt(cause);
            }
        } catch (Exception e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        return 999998;
    }
    
    public static int quota(String xml, ArrayList successResultText, ArrayList failResultText) {
        // On success the "quota" tag is decrypted with key type 0 and added to successResultText
        // only when not blank. Failures add the plain "text" tag to failResultText.
        try {
            String cause = MessageParser.extractTagContent(xml, "cause");
            
            if (cause != null) {
                if (Integer.parseInt(cause) == 0) { // quota ok
                    String quota = MessageParser.extractTagContent(xml, "quota");
                    if (!AppUtils.isBlank(quota)) {
                        successResultText.add(AppUtils.decryptByKeyType(0, quota));
                    }
                } else {
                    failResultText.add(MessageParser.extractTagContent(xml, "text"));
                }
                return Integer.parseInt(cause);
            }
        } catch (Exception e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        return 999998;
    }

    public static int msisdnVerfication(String xml, ArrayList<String> successResultText, ArrayList<String> failResultText) {
        try {
            // "text" is read once and routed by cause: 0 sends it to successResultText, anything
            // else to failResultText. An empty cause adds nothing and returns 999998.
            String cause = MessageParser.extractTagContent(xml, "cause");
            
            if (!TextUtils.isEmpty(cause)) {
                String textStr = MessageParser.extractTagContent(xml, "text"); 
                if (Integer.parseInt(cause) == 0) { // validate ok
                	successResultText.add(textStr);
                } else {
                    failResultText.add(textStr);
                }
                return Integer.parseInt(cause);
            }
        } catch (Exception e) {
            SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
        }
        return 999998;
    }
    
    public static Map<String, String> parseOneTimePassword(String xml){
    	// Compares status as a string, so only exactly "0" counts as success; "00" or " 0" do not.
    	// There is no try/catch here, so exceptions from decoding or decryption reach the caller.
    	Map<String, String> data = new HashMap<String, String>();
    	
    	String status = MessageParser.extractTagContent(xml, "status");
    	String desc = MessageParser.extractTagContent(xml, "desc");

		if("0".equals(status)){
			String password = MessageParser.extractTagContent(xml, "password");
			// The password is URL-decoded before decryption with key type 1; reversing the order
			// would feed percent-encoded text to the decryptor.
			password = AppUtils.urlDecode(password);
			password = AppUtils.decryptByKeyType(1, password);
			String expiredTime = MessageParser.extractTagContent(xml, "expiredTime");
			
			// verificationCode and expiredTime appear in the map only on success.
			data.put("verificationCode", password);
			data.put("expiredTime", expiredTime);	
		}
		
		// status and desc are always put, even when a tag is absent, so the map always has these
		// two keys.
		data.put("status", status);
    	data.put("desc", desc);
    	
    	SimpleDateFormat dateFormat = AppLogger.DATE_FORMAT;
    	
    	return data;
    }
}
