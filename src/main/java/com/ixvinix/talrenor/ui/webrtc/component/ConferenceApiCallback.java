package com.ixvinix.talrenor.ui.webrtc.component;

/**
 * WebRTC(Conference)相關功能需要 vast server 回應的結果.
 * <p>主要用來取得 vast server 回應的 json, 並把回應的 json 解析成 ConferenceParameter,
 * 提供給畫面使用
 */
public interface ConferenceApiCallback {

    // 向web-rtc(vast)請求新建聊天室成功
    void createWebRtcSuccess(String roomId, ConferenceParameter response);

    // WebRTC 操作失敗時的錯誤訊息
    void operationFail(String resultCode, String text);

    // 通知操作成功 (取消頻道)
    void operationSuccess();

    // 開始進入web-rtc聊天室
    void startWebRtc(ConferenceParameter response);
}
