/*
 * Sends push-notification settings for the current user to the server and turns each reply into a
 * status code, a result object or the raw reply text. Most methods build a form-encoded body from
 * values kept in AppPreferences2, such as user id, CNID, IMEI, language and for some an Akey, with
 * values passed through AppUtils.encode and encodeFlag=X. They then check connectivity, post, and
 * let SystemParser or MessageParser read the reply. Callers pass the setting in params index 1 and
 * collect server messages in errors; no network gives 619 and any exception gives 999998.
 * setPNSwitch instead posts JSON and returns the reply string, or null on failure.
 */
package com.ixvinix.talrenor.api;

import android.content.Context;
import android.content.SharedPreferences;

import com.ixvinix.talrenor.global.component.ApiProcessor;
import com.ixvinix.talrenor.global.component.HttpProcessor;
import com.ixvinix.talrenor.global.component.ServerUrls;
import com.ixvinix.talrenor.global.component.SystemParser;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.MenuPreferences;
import com.ixvinix.talrenor.utils.parser.MessageParser;

import java.util.ArrayList;
import java.util.List;

import history.DownloadStateCollector;

import app.util.AppUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class PushApiProcessor extends ApiProcessor {
    private static final String TAG = "PushApiProcessor";
    
    public static int setPushTokenID(Context context, String token) {
        int action_id = 999998;  
        try {
            // The stored push id is set to "N" before the request and again on any exception, so
            // after a failed registration it holds "N" whatever it held before.
            AppPreferences2.setC2dmId("N");// 初始化
            
            // api url
            String urlStr = ServerUrls.getApiUrl() + "SetPushTokenID";
            
            // request parameter
            StringBuilder reqParam = new StringBuilder()
                    .append("USERID=").append(AppUtils.encode(0, AppPreferences2.getUserId()))
                    .append("&LANGUAGE=").append(AppPreferences2.getLanguage())
                    .append("&encodeFlag=X") 
                    .append("&IMEI=").append(AppUtils.encode(1, AppPreferences2.getImei()))
                    .append("&Akey=").append(AppUtils.encode(0, AppPreferences2.getAkey(AppPreferences2.getUserId())))
                    .append("&TOKEN=").append(AppUtils.encode(0, token));
            
            String reqParamStr = reqParam.toString();
            // Unlike the other methods here, there is no connectivity check, and the post uses the
            // overload that takes the context and 3, so an offline device surfaces as an exception
            // and 999998.
            String rtn = HttpProcessor.post(context, urlStr, reqParamStr, 3); 
            
            // The status comes entirely from SystemParser.setPushTokenID, which also receives the
            // context.
            action_id = SystemParser.setPushTokenID(context, rtn);
        } catch(Exception e) { 
            AppPreferences2.setC2dmId("N");
            action_id = 999998;
        }         
        return action_id;
    }
    
    /**
     * 訊息推播預覽開啟接口
     * 
     * @param params 0:未使用 1:TYPE 
     * @param errors 錯誤訊息
     * @return 0:成功 619:網路無法使用 999998:執行失敗
     */
    public int msgPreviewOn(Context context, ArrayList<String> params, ArrayList<String> errors) {
        int systemStatus = 999998; 
        try {
            // params index 1 is the TYPE; this request matches msgPreviewOff except that ENABLE is
            // fixed to Y, and both go to SetPNPreview.
            String TYPE = params.get(1);            
            String urlStr = ServerUrls.getApiUrl() + "SetPNPreview";
            // request parameter
            StringBuilder reqParam = new StringBuilder()
                    .append("USERID=").append(AppUtils.encode(0, AppPreferences2.getUserId()))
                    .append("&TYPE=").append(AppUtils.encode(0, TYPE))
                    // ENABLE: Y 啟動狀態用; N 關閉狀態用
                    .append("&ENABLE=").append(AppUtils.encode(0, "Y"))
                    .append("&encodeFlag=X") 
                    .append("&CNID=").append(AppPreferences2.getCnid())
                    .append("&IMEI=").append(AppUtils.encode(1, AppPreferences2.getImei()))
                    .append("&Akey=").append(AppUtils.encode(0, AppPreferences2.getAkey(AppPreferences2.getUserId())))
                    .append("&LANGUAGE=").append(AppPreferences2.getLanguage());
            
            String reqParamStr = reqParam.toString(); 
            // The body is built before the connectivity check, and no network returns 619 without
            // posting anything.
            if(AppUtils.isNetworkAvailable(context)) {
                String rtn = HttpProcessor.post(urlStr, reqParamStr);
                systemStatus = SystemParser.msgPreviewOn(rtn, errors);
            } else {
                systemStatus = 619;
            }
        } catch(Exception e) { 
            systemStatus = 999998;
        }
        return systemStatus; 
    }
    
    /**
     * 訊息推播預覽關閉接口
     * @param params 0:未使用 1:TYPE 
     * @param errors 錯誤訊息
     * @return 0:成功 619:網路無法使用 999998:執行失敗
     */
    public int msgPreviewOff(Context context, ArrayList<String> params, ArrayList<String> errors) {
        int systemStatus = 999998;
        try {
            // Same request as msgPreviewOn, with ENABLE fixed to N; the reply goes to
            // SystemParser.msgPreviewOff.
            String TYPE = params.get(1);            
            String urlStr = ServerUrls.getApiUrl() + "SetPNPreview";
            // request parameter
            StringBuilder reqParam = new StringBuilder()
                    .append("USERID=").append(AppUtils.encode(0, AppPreferences2.getUserId()))
                    .append("&TYPE=").append(AppUtils.encode(0, TYPE))
                    // ENABLE: Y 啟動狀態用; N 關閉狀態用
                    .append("&ENABLE=").append(AppUtils.encode(0, "N"))
                    .append("&encodeFlag=X") 
                    .append("&CNID=").append(AppPreferences2.getCnid())
                    .append("&IMEI=").append(AppUtils.encode(1, AppPreferences2.getImei()))
                    .append("&Akey=").append(AppUtils.encode(0, AppPreferences2.getAkey(AppPreferences2.getUserId())))
                    .append("&LANGUAGE=").append(AppPreferences2.getLanguage());
            
            String reqParamStr = reqParam.toString(); 
            if(AppUtils.isNetworkAvailable(context)) {
                String rtn = HttpProcessor.post(urlStr, reqParamStr);
                systemStatus = SystemParser.msgPreviewOff(rtn, errors);
            } else {
                systemStatus = 619;
            }
        } catch(Exception e) { 
            systemStatus = 999998;
        }
        return systemStatus; 
    }

    /**
     * 表情推播開關
     * 
     * @param params 0:未使用 1:ENABLE
     * @param errors 錯誤訊息
     * @return 0:成功 619:網路無法使用 999998:執行失敗
     */
    public int setEmojiPush(Context context, ArrayList<String> params, ArrayList<String> errors) {
        int systemStatus = 999998;
        try {
            String urlStr = ServerUrls.getApiUrl() + "SetEmojiPush";
            // ENABLE is passed through as given, without checking it is Y or N. No Akey is sent,
            // unlike the preview calls, and the reply goes to the same SystemParser.pushNotify
            // used by setPushNotifyTag.
            String ENABLE = params.get(1);            
            
            // request parameter
            StringBuilder reqParam = new StringBuilder()
                    .append("USERID=").append(AppUtils.encode(0, AppPreferences2.getUserId()))
                    .append("&ENABLE=").append(AppUtils.encode(0, ENABLE))
                    .append("&encodeFlag=X")
                    .append("&CNID=").append(AppPreferences2.getCnid())
                    .append("&IMEI=").append(AppUtils.encode(1, AppPreferences2.getImei()))
                    .append("&LANGUAGE=").append(AppPreferences2.getLanguage());
            String reqParamStr = reqParam.toString(); 
            if(AppUtils.isNetworkAvailable(context)) {
                String rtnStr = HttpProcessor.post(urlStr, reqParamStr);
                systemStatus = SystemParser.pushNotify(rtnStr, errors);
            } else {
                systemStatus = 619;
            }
        } catch(Exception e) { 
            systemStatus = 999998;
        }
        return systemStatus;
    }
    
    /**
     * set tagging notify
     * 
     * @param params 0:未使用 1:ENABLE
     * @param errors 錯誤訊息
     * @return 0:成功 619:網路無法使用 999998:執行失敗
     */
    public int setPushNotifyTag(Context context, ArrayList<String> params, ArrayList<String> errors) {
        int systemStatus = 999998;
        try {
            String urlStr = ServerUrls.getApiUrl() + "SetPushNotify";
            // The SetPushNotify endpoint takes a TYPE, and this method always sends "tagging" with
            // the ENABLE value from params index 1.
            String Type = "tagging";
            String ENABLE = params.get(1);
            
            // request parameter
            StringBuilder reqParam = new StringBuilder()
                    .append("USERID=").append(AppUtils.encode(0, AppPreferences2.getUserId()))
                    .append("&TYPE=").append(AppUtils.encode(0, Type))
                    .append("&ENABLE=").append(AppUtils.encode(0, ENABLE))
                    .append("&encodeFlag=X") 
                    .append("&CNID=").append(AppPreferences2.getCnid())
                    .append("&IMEI=").append(AppUtils.encode(1, AppPreferences2.getImei()))
                    .append("&LANGUAGE=").append(AppPreferences2.getLanguage());
            String reqParamStr = reqParam.toString(); 
            if(AppUtils.isNetworkAvailable(context)) {
                String rtnStr = HttpProcessor.post(urlStr, reqParamStr);
                systemStatus = SystemParser.pushNotify(rtnStr, errors); 
            } else {
                systemStatus = 619;
            }  
        } catch(Exception e) { 
            systemStatus = 999998;
        }
        return systemStatus;
    }

    public int setBlockNonFriend(Context context, ArrayList<String> params, ArrayList<String> errors) {
        int systemStatus = 999998;
        try {
            String urlStr = ServerUrls.getApiUrl() + "SetBlockNonFriend";
            String Enable = params.get(1);
            
            // request parameter
            StringBuilder reqParam = new StringBuilder()
                    .append("USERID=").append(AppUtils.encode(0, AppPreferences2.getUserId()))
                    .append("&ENABLE=").append(AppUtils.encode(0, Enable))
                    .append("&encodeFlag=X") 
                    .append("&CNID=").append(AppPreferences2.getCnid())
                    .append("&IMEI=").append(AppUtils.encode(1, AppPreferences2.getImei()))
                    .append("&LANGUAGE=").append(AppPreferences2.getLanguage());
            String reqParamStr = reqParam.toString(); 
            if(AppUtils.isNetworkAvailable(context)) {
                String rtnStr = HttpProcessor.post(urlStr, reqParamStr);
                // The reply is read by tag instead of through SystemParser. A missing cause falls
                // through to the initial 999998, and a non-numeric cause throws inside parseInt
                // and also gives 999998.
                String cause = MessageParser.extractTagContent(rtnStr, "cause");
                if (cause != null){
                    if (Integer.parseInt(cause) == 0){
                        // 成功時記錄封鎖非好友的設定
                        MenuPreferences menuPreferences = MenuPreferences.getInstance(context);
                        // Only an exact "Y" stores true, and any other value, including "y",
                        // stores false under NON_FRIEND_BLOCK; apply writes to disk
                        // asynchronously.
                        boolean blockNonFriend = Enable.equals("Y");
                        SharedPreferences.Editor editor = menuPreferences.preferences.edit();
                        editor.putBoolean("NON_FRIEND_BLOCK", blockNonFriend);
                        editor.apply();
                    }else{
                        // The preference is left untouched on a server error, so the stored flag
                        // only changes after the server accepts the new setting.
                        errors.add(MessageParser.extractTagContent(rtnStr, "text"));
                    }
                    // The server's cause is returned as is, so codes other than 0, 619 and 999998
                    // can reach the caller.
                    return Integer.parseInt(cause);
                }
            } else {
                systemStatus = 619;
            }  
        } catch(Exception e) { 
            systemStatus = 999998;
        }
        return systemStatus;
    }
    
    /**
     * 靜音時更新 badge 開關
     * 
     * @param isOn 是否開啟
     * @return
     */
    public DownloadStateCollector setBadgeUpdateOnSilent(Boolean isOn) {
        // No connectivity check is made, and a null isOn throws while being unboxed below, which
        // the catch turns into 999998 with a null message.
        int systemStatus = 999998;
        String resultMsg = null;
        try {
            // if isOn is true, enable = Y, otherwise = N.
            String enable = isOn ? "Y" : "N";
            
            // API setting
            String urlStr = ServerUrls.getApiUrl() + "SetBadgeUpdateOnSilent";
            StringBuilder reqParam = new StringBuilder()
                    .append("USERID=").append(AppUtils.encode(0, AppPreferences2.getUserId()))
                    .append("&ENABLE=").append(AppUtils.encode(0, enable))
                    .append("&LANGUAGE=").append(AppPreferences2.getLanguage())
                    .append("&CNID=").append(AppPreferences2.getCnid())
                    .append("&IMEI=").append(AppUtils.encode(1, AppPreferences2.getImei()))
                    .append("&encodeFlag=X");
            String reqParamStr = reqParam.toString();
            
            String rtnStr = HttpProcessor.post(urlStr, reqParamStr);
            
            // Cause and text result
            String cause = MessageParser.extractTagContent(rtnStr, "cause");
            String text = MessageParser.extractTagContent(rtnStr, "text");
            if (cause != null) {
                // The server cause and the extracted text go straight into the collector, with no
                // null check on the text.
                return new DownloadStateCollector(Integer.parseInt(cause), text);
            } else {
                systemStatus = 999998;
                resultMsg = null;
            }
        } catch (Exception e) {
            systemStatus = 999998;
            resultMsg = null;
        }
        // Reached only when the cause tag is missing or an exception occurred, giving 999998 and a
        // null message.
        return new DownloadStateCollector(systemStatus, resultMsg);
    }
    
    /**
     * 設定封鎖推播
     * @param params 0:未使用 1:B@BLOCK
     * @param errors 錯誤訊息
     * @return 0:成功 619:網路無法使用 999998:執行失敗
     */
    public int blockPush(Context context, ArrayList<String> params, ArrayList<String> errors) {
        int systemStatus = 999998;
        try {
            // params index 1 holds TYPE@BLOCK, so "chat@Y" gives TYPE chat and BLOCK Y. Without an
            // @, index 1 of the split throws and the method returns 999998. TYPE is sent as B and
            // the user id as A.
            String TYPE = params.get(1).split("@")[0];
            String BLOCK = params.get(1).split("@")[1];
            String urlStr = ServerUrls.getApiUrl() + "BlockPush";
            StringBuilder reqParam = new StringBuilder()
                    .append("A=").append(AppUtils.encode(0, AppPreferences2.getUserId()))
                    .append("&B=").append(AppUtils.encode(0, TYPE))
                    .append("&BLOCK=").append(AppUtils.encode(0, BLOCK))
                    .append("&encodeFlag=X") 
                    .append("&IMEI=").append(AppUtils.encode(1, AppPreferences2.getImei()))
                    .append("&CNID=").append(AppPreferences2.getCnid())
                    .append("&Akey=").append(AppUtils.encode(0, AppPreferences2.getAkey(AppPreferences2.getUserId())))
                    .append("&LANGUAGE=").append(AppPreferences2.getLanguage());
            String reqParamStr = reqParam.toString(); 
            if(AppUtils.isNetworkAvailable(context)) {
                String resultMsg = HttpProcessor.post(urlStr , reqParamStr);
                // SystemParser.blockPush reads the reply and fills errors, as the other
                // parser-based setters do.
                systemStatus = SystemParser.blockPush(resultMsg, errors); 
            } else {
                systemStatus = 619;
            }  
        } catch(Exception e) { 
            systemStatus = 999998;
        }
        return systemStatus;
    }

    /**
     * Returns the raw reply string for the caller to parse, or null when offline or on any
     * exception, so callers cannot tell those two cases apart.
     */
    public String setPNSwitch(Context context, String chatRType, String switchOnOff, List<String> chatrooms ) {
        String resultMsg = null;
        try {
            if(AppUtils.isNetworkAvailable(context)) {
                String urlStr = ServerUrls.getApiUrl()+"SetPNSwitch?";
                JSONObject bodyJsonObj = new JSONObject();
                // The user id is encoded with mode 1 and marked encodeFlag Y here, whereas the
                // form-based methods encode it with mode 0 under encodeFlag X.
                bodyJsonObj.put("userId", AppUtils.encode(1, AppPreferences2.getUserId()));
                bodyJsonObj.put("cnId", AppPreferences2.getCnid());
                bodyJsonObj.put("encodeFlag", "Y");
                bodyJsonObj.put("chatRType", chatRType);
                bodyJsonObj.put("switchOnOff", switchOnOff);
                // The chat room list is sent only when type "1" or "2" is switched to "N". For
                // example, type "1", "N" and rooms r1,r2 add target
                // {chatrooms:[{chatRId:r1},{chatRId:r2}]}, and other combinations ignore the list
                // entirely. In this branch a null list throws, and the method then returns null.
                if(
                        ("1".equals(chatRType) ||
                        "2".equals(chatRType))
                    && switchOnOff.equals("N")
                ) {
                    JSONArray chatRoomArray = new JSONArray();
                    for (String chatRId : chatrooms   ) {
                        JSONObject chatroomJSOBObj = new JSONObject();
                        chatroomJSOBObj.put("chatRId", chatRId);
                        chatRoomArray.put(chatroomJSOBObj);
                    }
                    JSONObject targetJSONObj = new JSONObject();
                    targetJSONObj.put("chatrooms", chatRoomArray);
                    bodyJsonObj.put("target", targetJSONObj);
                }
                String reqParamStr = bodyJsonObj.toString();

                // The reply is not inspected here, so a server-side error still comes back as a
                // non-null string.
                String rtn = HttpProcessor.postJson(urlStr, reqParamStr, 3);
                resultMsg = rtn;
            } else {
                resultMsg = null;
            }
        } catch(Exception e) {
            resultMsg = null;
        }
        return resultMsg;
    }
}
