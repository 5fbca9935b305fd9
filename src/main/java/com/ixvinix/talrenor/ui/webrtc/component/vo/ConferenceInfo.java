/*
 * A mutable holder that travels between screens as a Parcelable: the room and dialog ids are fixed
 * when it is created, while the local, remote, record and quality fields are filled in later
 * through setters. Every field is a String, quality figures included, and is stored as given with
 * no parsing or checks. Its parcel form is the fifteen fields written one after another, so
 * writeToParcel and the Parcel constructor must list them in the same order.
 */
package com.ixvinix.talrenor.ui.webrtc.component.vo;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the conference info dialog shows of one session: the room and dialog ids, the local and
 * remote user, their start times and record files, the record remark, and the last quality report.
 */
public class ConferenceInfo implements Parcelable {

    /**
     * Final, so only the constructors set the two ids; every other field starts null until its
     * setter runs.
     */
    private final String roomId;
    private final String dialogId;
    private String localUserId;
    private String localStartTime;
    private String localRecordFile;
    private String remoteUserId;
    private String remoteStartTime;
    private String remoteRecordFile;
    private String recordFileRemark;
    /**
     * The six quality fields are only set together by setQualityInfo, so a new report replaces the
     * whole previous one.
     */
    private String screenWidth;
    private String screenHeight;
    private String audioBitrate;
    private String videoBitrate;
    private String jitter;
    private String packetLoss;

    public ConferenceInfo(String roomId, String dialogId) {
        this.roomId = roomId;
        this.dialogId = dialogId;
    }

    /**
     * Sets the local user and start time together; the local record file is set separately through
     * setLocalRecordFile.
     */
    public void setLocalInfo(String userId, String startTime) {
        this.localUserId = userId;
        this.localStartTime = startTime;
    }

    /** The remote peer joined now; its record file and remark come from the server. */
    public void setRemoteInfo(String userId, String recordFile, String recordFileRemark) {
        this.remoteUserId = userId;
        // The remote start time is not passed in but formatted by DateUtils with the pattern
        // yyyy/MM/dd HH:mm, so it carries minutes but no seconds.
        this.remoteStartTime = com.ixvinix.talrenor.util.DateUtils.format("yyyy/MM/dd HH:mm");
        this.remoteRecordFile = recordFile;
        this.recordFileRemark = recordFileRemark;
    }

    public void setQualityInfo(String width, String height, String audioBitrate, String videoBitrate, String jitter, String packetLoss) {
        this.screenWidth = width;
        this.screenHeight = height;
        this.audioBitrate = audioBitrate;
        this.videoBitrate = videoBitrate;
        this.jitter = jitter;
        this.packetLoss = packetLoss;
    }

    public String getRoomId() { return roomId; }
    public String getDialogId() { return dialogId; }
    public String getLocalUserId() { return localUserId; }
    public String getLocalStartTime() { return localStartTime; }
    public String getLocalRecordFile() { return localRecordFile; }
    public void setLocalRecordFile(String localRecordFile) { this.localRecordFile = localRecordFile; }
    public String getRemoteUserId() { return remoteUserId; }
    public String getRemoteStartTime() { return remoteStartTime; }
    public String getRemoteRecordFile() { return remoteRecordFile; }
    public String getRecordFileRemark() { return recordFileRemark; }
    /**
     * The remark can also be replaced on its own after setRemoteInfo has set it.
     */
    public void setRecordFileRemark(String recordFileRemark) { this.recordFileRemark = recordFileRemark; }
    public String getScreenWidth() { return screenWidth; }
    public String getScreenHeight() { return screenHeight; }
    public String getAudioBitrate() { return audioBitrate; }
    public String getVideoBitrate() { return videoBitrate; }
    public String getJitter() { return jitter; }
    public String getPacketLoss() { return packetLoss; }

    @Override
    public int describeContents() {
        // Zero: the parcel holds only strings, no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This write order is the read order of the Parcel constructor; a field added, removed or
        // moved here must change there too, or every later field is read into the wrong slot.
        dest.writeString(roomId);
        dest.writeString(dialogId);
        dest.writeString(localUserId);
        dest.writeString(localStartTime);
        dest.writeString(localRecordFile);
        dest.writeString(remoteUserId);
        dest.writeString(remoteStartTime);
        dest.writeString(remoteRecordFile);
        dest.writeString(recordFileRemark);
        dest.writeString(screenWidth);
        dest.writeString(screenHeight);
        dest.writeString(audioBitrate);
        dest.writeString(videoBitrate);
        dest.writeString(jitter);
        dest.writeString(packetLoss);
    }

    /**
     * Null fields survive the round trip, since writeString accepts null and readString returns
     * it.
     */
    protected ConferenceInfo(Parcel in) {
        roomId = in.readString();
        dialogId = in.readString();
        localUserId = in.readString();
        localStartTime = in.readString();
        localRecordFile = in.readString();
        remoteUserId = in.readString();
        remoteStartTime = in.readString();
        remoteRecordFile = in.readString();
        recordFileRemark = in.readString();
        screenWidth = in.readString();
        screenHeight = in.readString();
        audioBitrate = in.readString();
        videoBitrate = in.readString();
        jitter = in.readString();
        packetLoss = in.readString();
    }

    /**
     * Android rebuilds the object through this field, which Parcelable requires to be public,
     * static and named CREATOR.
     */
    public static final Creator<ConferenceInfo> CREATOR = new Creator<ConferenceInfo>() {
        @Override
        public ConferenceInfo createFromParcel(Parcel in) {
            return new ConferenceInfo(in);
        }

        @Override
        public ConferenceInfo[] newArray(int size) {
            return new ConferenceInfo[size];
        }
    };
}
