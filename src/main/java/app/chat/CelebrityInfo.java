/*
 * Record of a celebrity account's profile values. The id, country, categories, air times, agree
 * text and bot name are fixed, while fansCount, memo, celebrityType and adminNickname can be
 * reassigned. Member keeps one of these and compares it field by field in isCelebrityChanged, and
 * copy lets a caller take a snapshot before editing the mutable fields.
 */
package app.chat;

import android.text.TextUtils;

/**
 * 明星粉絲資訊
 */
public final class CelebrityInfo {
    public final String userId;
    public int fansCount;
    public String memo;

    public final String country;
    public final String catType;
    public final String subCatType;
    public final String onAirStartTime;
    public final String onAirEndTime;

    public String celebrityType;

    /**
     * APP管理者暱稱
     */
    public String adminNickname;

    public final String agreeText;
    public final String botName;

    public CelebrityInfo(String pUserId, int pFansCount, String pMemo, String pCountry,
                         String pCatType, String pSubCatType, String pOnAirStartTime, String pOnAirEndTime,
                         String pCelebrityType, String pAdminNickname, String pAgreeText, String pBotName) {
        this.userId = pUserId;
        this.fansCount = pFansCount;
        this.memo = pMemo;
        this.country = pCountry;
        this.catType = pCatType;
        this.subCatType = pSubCatType;
        this.onAirStartTime = pOnAirStartTime;
        this.onAirEndTime = pOnAirEndTime;
        this.celebrityType = pCelebrityType;
        this.adminNickname = pAdminNickname;
        this.agreeText = pAgreeText;
        this.botName = pBotName;
    }

    /**
     * Builds a new instance from the current values, so a later change to fansCount, memo,
     * celebrityType or adminNickname on either object does not show in the other; the string
     * objects themselves are shared.
     */
    public final CelebrityInfo copy() {
        return new CelebrityInfo(this.userId, this.fansCount, this.memo, this.country,
                this.catType, this.subCatType, this.onAirStartTime,
                this.onAirEndTime, this.celebrityType, this.adminNickname,
                this.agreeText, this.botName);
    }

    /**
     * celebrityType 為 "E"
     */
    public final boolean isLive() {
        // Only "E" counts here, whereas Member.hasLiveCelebrity also accepts "D"; the empty check
        // returns false for a null type before equals runs.
        return !TextUtils.isEmpty(this.celebrityType) && this.celebrityType.equals("E");
    }

    @Override
    public final String toString() {
        return "CelebrityInfo{userId='" + this.userId + "', fansCount=" + this.fansCount + ", memo='" + this.memo +
                "', country='" + this.country + "', catType='" + this.catType + "', subCatType='" + this.subCatType + "', onAirStartTime='" + this.onAirStartTime +
                "', onAirEndTime='" + this.onAirEndTime + "', celebrityType='" + this.celebrityType +
                "', adminNickname='" + this.adminNickname + "', agreeText='" + this.agreeText + "', botName='" + this.botName + "'}";
    }
}
