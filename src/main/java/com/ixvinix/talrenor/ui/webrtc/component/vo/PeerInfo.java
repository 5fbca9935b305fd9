/*
 * Holds the mutable per-participant state of a call: channel, user id, display name, camera and
 * share flags, and an optional chat Member. The constructor chosen fixes remote for the object's
 * life. isLocal instead compares userId with the stored account id, so the two answers come from
 * different sources. Equality and hashing use only channel.
 */
package com.ixvinix.talrenor.ui.webrtc.component.vo;

import android.text.TextUtils;

import com.ixvinix.talrenor.preference.AppPreferences2;

import app.chat.Member;

public class PeerInfo {

    public String channel;
    public final String userId;
    public final String nickName;
    public boolean cameraEnable;
    public boolean faceCamera;
    public String virtualChannel;
    public boolean share;
    public final boolean remote; // ture:遠端 ,false:本機
    public Member member;

    /**
     * Builds a peer with remote false and no channel. The camera is on and front-facing by
     * default.
     */
    public PeerInfo(String userId, String nickName) {
        this.userId = userId;
        this.nickName = nickName;
        this.cameraEnable = true;
        this.faceCamera = true;
        this.remote = false;
    }

    /**
     * Builds a peer with remote true, using the same camera defaults as the two-argument form.
     */
    public PeerInfo(String userId, String channel, String nickName) {
        this.userId = userId;
        this.channel = channel;
        this.nickName = nickName;
        this.cameraEnable = true;
        this.faceCamera = true;
        this.remote = true;
    }

    public String getChannel() {
        return channel;
    }

    public String getUserId() {
        return userId;
    }

    public String getVirtualChannel() {
        return virtualChannel;
    }

    /**
     * A set member takes priority over the stored nickName. An empty or null groupId gives the
     * member's general display name, and any other groupId gives the name for that group. With no
     * member, the nickName given at construction is returned.
     */
    public String getNickName(String groupId) {
        if (member != null) {
            if (TextUtils.isEmpty(groupId)) {
                return member.getDisplayName();
            } else {
                return member.getDisplayNameFor(groupId);
            }
        }
        return nickName;
    }

    public boolean isCameraEnable() {
        return cameraEnable;
    }

    public boolean isFaceCamera() {
        return faceCamera;
    }

    public boolean isLocal() {
        return AppPreferences2.getUserId().equals(userId);
    }

    public boolean isRemote() {
        return remote;
    }

    public boolean isShare() {
        return share;
    }

    public void setCameraEnable(boolean cameraEnable) {
        this.cameraEnable = cameraEnable;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    public void setFaceCamera(boolean faceCamera) {
        this.faceCamera = faceCamera;
    }

    public void setMember(Member member) {
        this.member = member;
    }

    public void setShare(boolean share) {
        this.share = share;
    }

    public void setVirtualChannel(String channelId) {
        this.virtualChannel = channelId;
    }

    public Member getMember() {
        return member;
    }

    @Override
    public String toString() {
        return "PeerInfo{" +
                "channel='" + channel +
                ", userId='" + userId +
                ", virtualChannel='" + virtualChannel +
                ", nickName=" + nickName +
                ", isShare " + share +
                ", isCameraEnable=" + cameraEnable +
                ", isFaceCamera=" + faceCamera +
                ",isRemote=" + remote +
                '}';
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) return true;
        if (obj == null || getClass() != obj.getClass()) return false;
        PeerInfo peerInfo = (PeerInfo) obj;
        return this.channel.equals(peerInfo.channel);
    }

    @Override
    public int hashCode() {
        return this.channel.hashCode();
    }
}
