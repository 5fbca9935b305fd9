/*
 * Immutable value object holding the string fields of a push message. Every field is stored as
 * given except sentTime, which is passed through AppUtils.appendTcpSuffix first. toString prints
 * all sixteen fields.
 */
package app.push.message;

import app.util.AppUtils;

public final class PushMessageVo {

    public final String msgId;
    public final String msgType;
    public final String alert;
    public final String sound;
    public final String userId;
    public final String groupId;
    public final String nickname;
    public final String domainIp;
    public final String innerIp;
    public final String sentTime;
    public final String club;
    public final String tagging;
    /**
     * Flag values are kept as raw strings; no parsing or validation happens here.
     */
    public final String isAlertOn;
    public final String isPreview;
    public final String reqId;
    public final String enableBadgeUpdateOnSilent;

    public PushMessageVo(String msgId, String msgType, String alert, String sound, String userId, String groupId, String nickname,
            String domainIp, String innerIp, String sentTime, String club, String tagging, String isAlertOn, String isPreview, String reqId,
            String enableBadgeUpdateOnSilent) {
        this.msgId = msgId;
        this.msgType = msgType;
        this.alert = alert;
        this.sound = sound;
        this.userId = userId;
        this.groupId = groupId;
        this.nickname = nickname;
        this.domainIp = domainIp;
        this.innerIp = innerIp;
        // Only sentTime is transformed, so the stored value is the result of appendTcpSuffix
        // rather than the raw input.
        this.sentTime = AppUtils.appendTcpSuffix(sentTime);
        this.club = club;
        this.tagging = tagging;
        this.isAlertOn = isAlertOn;
        this.isPreview = isPreview;
        this.reqId = reqId;
        this.enableBadgeUpdateOnSilent = enableBadgeUpdateOnSilent;
    }

    @Override
    public final String toString() {
        // Fields up to tagging are printed in single quotes, while isAlertOn and the fields after
        // it are printed bare; a null field prints as null.
        return "PushMessageVo{" + "msgId='" + msgId + '\'' + ", msgType='" + msgType + '\'' + ", alert='" + alert + '\'' + ", sound='"
                + sound + '\'' + ", userId='" + userId + '\'' + ", groupId='" + groupId + '\'' + ", nickname='" + nickname + '\''
                + ", domainIp='" + domainIp + '\'' + ", innerIp='" + innerIp + '\'' + ", sentTime='" + sentTime + '\'' + ", club='"
                + club + '\'' + ", tagging='" + tagging + '\'' + ", isAlertOn=" + isAlertOn + ", isPreview=" + isPreview + ", reqId="
                + reqId + ", enableBadgeUpdateOnSilent=" + enableBadgeUpdateOnSilent + '}';
    }
}
