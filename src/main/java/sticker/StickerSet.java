package sticker;

import java.util.Calendar;
import java.util.Date;

/**
 * Parsed sticker set. Unlike StickerInfo, its price, dates and flags are typed values.
 */
public class StickerSet extends StickerBase {

    public String name = null;

    public String counts = null;

    public String onIcon = null;

    public String offIcon = null;

    public String listIcon = null;

    public String previewTop = null;

    public String previewBottom = null;
    public String content = null;

    public String contentText = null;

    public float price = 0.0f;

    /**
     * An explicit date here overrides the date worked out from expiryDate and expireDays.
     */
    public Date expireDate = null;

    public int expireDays = 0;

    public int recommendCount = 0;

    public boolean isRecommended = false;

    public boolean isHide = false;

    public boolean isRecommendableByHide = false;

    public boolean isDownloadableByHide = false;

    public boolean isDefaulticon = false;

    public int defTaborder = -1;

    public int combineTaborder = -1;

    public boolean isInStickerData = false;

    public int pendingOrder = -1;

    public boolean isUpdated = false;

    public String androidPid = null;

    public String iconUrl = null;

    public String thumbnailUrl = null;

    public String description = null;

    public long lastUpdated = 0;

    public boolean isLocked = false;

    public String sourceTag = null;


    /**
     * Order: first expireDate, then expiryDate plus expireDays. The result is null when neither is
     * usable or when expireDays is 0. For example, expiryDate March 1 with expireDays 30 gives
     * March 31, and a negative day count moves the date backward.
     */
    public Date getExpireDate() {

        if (this.expireDate != null) {
            return this.expireDate;
        }

        if (this.expiryDate == null) {
            return null;
        }

        if (this.expireDays != 0) {
            Calendar cal = Calendar.getInstance();
            cal.setTime(this.expiryDate);
            cal.add(Calendar.DATE, this.expireDays);
            return cal.getTime();
        }

        return null;
    }

    @Override
    public String toString() {
        return "StickerSetData [name=" + name
                + ", counts=" + counts + ", onIcon=" + onIcon
                + ", offIcon=" + offIcon + ", listIcon=" + listIcon
                + ", previewTop=" + previewTop + ", previewBottom=" + previewBottom
                + ", content=" + content + ", contentText=" + contentText
                + ", price=" + price + ", expireTimeDate=" + expireDate
                + ", expireTimeDays=" + expireDays + ", recommendCount=" + recommendCount
                + ", isHide=" + isHide + ", isRecommendableByHide=" + isRecommendableByHide
                + ", isDownloadableByHide=" + isDownloadableByHide + ", isDefaulticon="
                + isDefaulticon + ", defTaborder=" + defTaborder
                + ", combineTaborder=" + combineTaborder + ", isInSTICKERDATA="
                + isInStickerData + "]" + " ContentMeta " + super.toString();
    }
}
