/*
 * Describes a conference room by id, name and type, and keeps a map from user id to UserInfo
 * records that are inserted or overwritten as participant data arrives. Both RoomInfo and its
 * nested UserInfo are Parcelable, so a room can travel in a Bundle or Intent. Each writeToParcel
 * has a matching Parcel constructor that must read the same fields in the same order.
 */
package com.ixvinix.talrenor.ui.webrtc.component.vo;

import parcel.ParcelCreatorFactory;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RoomInfo implements Parcelable {

    public final String roomId;
    public final String roomName;
    public final int roomType;
    /**
     * Raw map keyed by user id whose values are UserInfo. writeToParcel casts each value to
     * Parcelable, so nothing else may be stored here.
     */
    public HashMap userInfoMap;

    public RoomInfo(String roomId, String roomName, int roomType) {
        this.roomId = roomId;
        this.roomName = roomName;
        this.roomType = roomType;
        this.userInfoMap = new HashMap<>();
    }

    /**
     * Upserts by userId. A new id gets a fresh UserInfo, and an existing one is overwritten in
     * place with updateAll, so UserInfo objects already handed out by getUserIdList see the new
     * values.
     */
    public void addUserInfo(String userId, String channel, String nickname, String role, String audio, String video, String share) {
        UserInfo userInfo = (UserInfo) userInfoMap.get(userId);
        if (userInfo == null) {
            userInfo = new UserInfo();
            userInfo.userId = userId;
            userInfo.channel = channel;
            userInfo.nickname = nickname;
            userInfo.role = role;
            userInfo.audio = audio;
            userInfo.video = video;
            userInfo.share = share;
            userInfoMap.put(userId, userInfo);
        } else {
            userInfo.updateAll(userId, channel, nickname, role, audio, video, share);
        }
    }

    public void clearAllUserInfo() {
        userInfoMap.clear();
    }

    public boolean contain(String key) {
        return userInfoMap.containsKey(key);
    }

    public List<UserInfo> getUserIdList() {
        // Returns a new list of the stored UserInfo objects in HashMap order. Changing the list
        // does not change the map, but the elements are the same objects the map holds.
        return new ArrayList<>(userInfoMap.values());
    }

    public boolean isShare(String userId) {
        // Unknown user ids count as not sharing.
        UserInfo userInfo = (UserInfo) userInfoMap.get(userId);
        return userInfo != null && userInfo.isShare();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(roomId);
        dest.writeString(roomName);
        dest.writeInt(roomType);

        // The entry count is written before the pairs so the Parcel constructor knows how many
        // key/value pairs to read. Map iteration order is arbitrary, which does not matter because
        // the reader rebuilds a map.
        int size = userInfoMap.size();
        dest.writeInt(size);
        for (Object entry1 : userInfoMap.entrySet()) {
            Map.Entry entry = (Map.Entry) entry1;
            dest.writeString((String) entry.getKey());
            dest.writeParcelable((Parcelable) entry.getValue(), flags);
        }
    }

    public static final Creator<RoomInfo> CREATOR = new ParcelCreatorFactory(13);

    public RoomInfo(Parcel in) {
        roomId = in.readString();
        roomName = in.readString();
        roomType = in.readInt();
        userInfoMap = new HashMap<>();

        int size = in.readInt();
        for (int i = 0; i < size; i++) {
            String key = in.readString();
            // readParcelable needs a class loader that can resolve UserInfo, whose class name
            // writeParcelable stored with the data.
            UserInfo value = in.readParcelable(RoomInfo.UserInfo.class.getClassLoader());
            userInfoMap.put(key, value);
        }
    }

    public static class UserInfo implements Parcelable {
        public String userId;
        public String channel;
        public String nickname;
        public String role;
        public String audio;
        public String video;
        public String share;

        public UserInfo() {
        }

        public String getAudio() {
            return audio;
        }

        public String getChannel() {
            return channel;
        }

        public String getNickname() {
            return nickname;
        }

        public String getRole() {
            return role;
        }

        public String getShare() {
            return share;
        }

        public String getUserId() {
            return userId;
        }

        public String getVideo() {
            return video;
        }

        /**
         * True only for the exact string "on"; null or any other value, "ON" included, is false.
         * isVideoEnable applies the same test to video.
         */
        public boolean isShare() {
            return "on".equals(share);
        }

        public boolean isVideoEnable() {
            return "on".equals(video);
        }

        public void updateAll(String userId, String channel, String nickname, String role, String audio, String video, String share) {
            this.userId = userId;
            this.channel = channel;
            this.nickname = nickname;
            this.role = role;
            this.audio = audio;
            this.video = video;
            this.share = share;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(userId);
            dest.writeString(channel);
            dest.writeString(nickname);
            dest.writeString(role);
            dest.writeString(audio);
            dest.writeString(video);
            dest.writeString(share);
        }

        public static final Creator<UserInfo> CREATOR = new UserInfoCreator();

        public UserInfo(Parcel in){
            userId = in.readString();
            channel = in.readString();
            nickname = in.readString();
            role = in.readString();
            audio = in.readString();
            video = in.readString();
            share = in.readString();
        }
    }
}
