package com.ixvinix.talrenor.ui.webrtc.component;

import android.content.Context;
import android.text.TextUtils;

import app.chatroom.history.RtcRoomApi;
import com.ixvinix.talrenor.MPlusApplication;

import com.talrenor.R;

import org.json.JSONObject;

/**
 * 關於 webrtc vast server 的基礎操作(ex: 加入, 離開, 新增頻道)
 * <p>
 * 以 callback 的方式將 webrtc vast server 回應的結果(ConferenceParameter 物件)丟給使用者處理。
 */
public class ConferenceOperationHelper {
    /**
     * Module name constant for the vast server; not referenced by any method in this class.
     */
    public static final String MODULE_VAST = "vast";

    // 對應 vast 的 mode, 記錄通訊類型是屬於什麼
    public static final String MODE_SPEECH = "Speech";
    public static final String MODE_P2P = "P2P";
    public static final String MODE_VIDEO_CALL = "VideoCall";
    public static final String MODE_CONFERENCE = "Conference";
    public static final String MODE_SELF = "Self";

    // 以下為錄音或錄影的 mode
    public static final String RECORD_MODE_AIDEO = "A";
    public static final String RECORD_MODE_VIDEO = "V";

    // vast server 回應的結果
    // 00: 成功
    // 45: 頻道已結束
    // 90: 系統錯誤
    public static final String RESPONSE_CODE_SUCCESS = "00";
    public static final String RESPONSE_CODE_CALL_EXPIRED = "45";
    public static final String RESPONSE_CODE_SYSTEM_ERROR = "90";

    /**
     * Single shared instance, created lazily by getInstance; every caller shares its one
     * registered callback.
     */
    public static ConferenceOperationHelper instance;
    public ConferenceApiCallback callback;

    /**
     * Double-checked creation inside a class lock, so concurrent first calls still produce a
     * single instance.
     */
    public static ConferenceOperationHelper getInstance() {
        if (instance == null) {
            synchronized (ConferenceOperationHelper.class) {
                if (instance == null) {
                    instance = new ConferenceOperationHelper();
                }
            }
        }
        return instance;
    }

    /**
     * 註冊操作結果回應
     */
    public void registerConferenceApiCallback(ConferenceApiCallback callback) {
        // Only one callback is held; registering a second one replaces the first rather than
        // adding to it.
        this.callback = callback;
    }

    /**
     * 解除註冊操作結果回應
     */
    public void unregisterConferenceApiCallback(ConferenceApiCallback callback) {
        // Clears only if the same object is passed, so a screen unregistering late cannot remove a
        // newer screen's callback.
        if (this.callback == callback) {
            this.callback = null;
        }
    }

    /**
     * 生成錯誤訊息.
     * <p>當無法取得伺服器的回應時, 透過此方法生成錯誤訊息
     */
    public static String buildErrorResponse(Context context) {
        // Builds the same shape as a server reply, with keys "result" and "text", so the normal
        // parsing path can handle a missing response.
        JSONObject json = new JSONObject();
        try {
            // Code "90" makes callers take the failure branch and report a system error.
            json.put("result", RESPONSE_CODE_SYSTEM_ERROR);
            json.put("text", context.getString(R.string.generalApiError));
        } catch (Exception e) {
        }
        return json.toString();
    }

    /** Tells the callback, if any, that a request failed before a reply could be read. */
    private void failWithSystemError() {
        if (null != callback) {
            callback.operationFail(RESPONSE_CODE_SYSTEM_ERROR, MPlusApplication.instance.getString(R.string.generalApiError));
        }
    }

    /**
     * 建立一個 webrtc 頻道
     * <p> mode: 頻道類型
     * <p> userId: 房主 userId
     * <p> roomId: WebRTC channelId
     * <p> invitedId: 受邀請者
     * <p> currentTime: 當前時間
     * <p> endTime: webrtc 結束時間
     * <p> recordMode: 錄製模式(音頻,視頻)
     */
    public void createWebRtcRoom(
            Context context,
            String mode,
            String userId,
            String roomId,
            String invitedId,
            String currentTime,
            String endTime,
            String recordMode) {
        try {
            // Any exception thrown from here on is passed to operationFail as a system error.
            String response = RtcRoomApi.createRtcRoom(
                    context,
                    mode,
                    userId,
                    roomId,
                    invitedId,
                    currentTime,
                    endTime,
                    recordMode);
            // A null or empty reply is replaced by a synthetic "90" error, so callers still
            // receive operationFail instead of nothing.
            if (TextUtils.isEmpty(response)) {
                response = buildErrorResponse(context);
            }

            ConferenceParameter params = new ConferenceParameter(response);
            String resultCode = params.getResultCode();

            // Only "00" counts as success; every other code, including "45" and "90", is passed on
            // to operationFail with the server text.
            if (RESPONSE_CODE_SUCCESS.equals(resultCode)) {
                if (null != callback) {
                    // The roomId passed in is echoed back, not one read from the response.
                    callback.createWebRtcSuccess(roomId, params);
                }
            } else {
                String text = params.getText();
                if (null != callback) {
                    callback.operationFail(resultCode, text);
                }
            }
        } catch (Exception e) {
            failWithSystemError();
        }
    }

    /**
     * Opens the conference of an insurance case (a "conference" link); success hands the reply
     * (whose url is the conference page) to createWebRtcSuccess with the enterprise id, a failure
     * to operationFail. Runs the request on the caller's thread.
     */
    public void callCreateWebRtcApi(String assuranceId, String enterpriseId) {
        Context context = MPlusApplication.instance;
        try {
            String response = RtcRoomApi.createAssuranceRtcRoom(context, assuranceId, enterpriseId);
            if (TextUtils.isEmpty(response)) {
                response = buildErrorResponse(context);
            }
            ConferenceParameter params = new ConferenceParameter(response);
            String resultCode = params.getResultCode();
            if (RESPONSE_CODE_SUCCESS.equals(resultCode)) {
                if (null != callback) {
                    callback.createWebRtcSuccess(enterpriseId, params);
                }
            } else if (null != callback) {
                callback.operationFail(resultCode, params.getText());
            }
        } catch (Exception e) {
            failWithSystemError();
        }
    }

    /**
     * @param context:   上下文 Context
     * @param nickName:  用戶暱稱(前5後5)
     * @param cid:       別人聊天室號碼
     * @param joinGroup: 申請加入的群組 id
     * @param devtype:   裝置類型. Android or Ios
     */
    public void joinWebRtcRoom(Context context, String userId, String nickName, String cid, String joinGroup, String devtype) {
        try {
            // The same empty-reply and result-code handling as createWebRtcRoom; success here
            // starts the room through startWebRtc.
            String response = RtcRoomApi.joinRtcRoom(context, userId, nickName, cid, joinGroup, devtype);
            if (TextUtils.isEmpty(response)) {
                response = buildErrorResponse(context);
            }

            ConferenceParameter params = new ConferenceParameter(response);
            String resultCode = params.getResultCode();

            if (RESPONSE_CODE_SUCCESS.equals(resultCode)) {
                if (null != callback) {
                    callback.startWebRtc(params);
                }
            } else {
                if (null != callback) {
                    String text = params.getText();
                    callback.operationFail(resultCode, text);
                }
            }
        } catch (Exception e) {
            failWithSystemError();
        }
    }

    /**
     * 取消還沒開啟的聊天室
     */
    public void cancelWebRtc(Context context, String cid) {
        try {
            // On success this reports operationSuccess with no payload.
            String response = RtcRoomApi.cancelRtcRoom(context, cid);
            if (TextUtils.isEmpty(response)) {
                response = buildErrorResponse(context);
            }

            ConferenceParameter params = new ConferenceParameter(response);
            String resultCode = params.getResultCode();

            if (RESPONSE_CODE_SUCCESS.equals(resultCode)) {
                if (null != callback) {
                    callback.operationSuccess();
                }
            } else {
                if (null != callback) {
                    String text = params.getText();
                    callback.operationFail(resultCode, text);
                }
            }
        } catch (Exception e) {
            failWithSystemError();
        }
    }

    /**
     * 查詢服務器錄製音頻檔案
     *
     * @param cid:    聊天室ID
     * @param rttime: 聊天室創建時間
     */
    public String[] queryRemoteRecordFile(Context context, String cid, String rttime) {
        try {
            // The result code is not checked here; an error reply is still parsed and its fields
            // returned.
            String response = RtcRoomApi.queryRemoteRecordFile(context, cid, rttime);
            if (TextUtils.isEmpty(response)) {
                response = buildErrorResponse(context);
            }

            ConferenceParameter params = new ConferenceParameter(response);
            // Index 0 holds the record file and index 1 holds the entered value, in the parsed
            // response's order.
            return new String[]{params.getRecordFile(), params.getEntered()}; // vast server 查詢的結果
        } catch (Exception e) {
        }
        // Returns null only when an exception occurred; callers must handle null as well as an
        // array.
        return null;
    }
}
