/*
 * Fields shared by sticker sets: the set id, order, charge flag, expiry, download status and
 * category, plus checks of status and category.
 */
package sticker;

import java.util.Date;

public class StickerBase {

    public String set = null;
    public String orders = null;
    public String isCharge = "N";
    public String expiredTime = null;
    public String status = "CONTENT_STATUS_NO_DOWNLOAD";
    public Date expiryDate = null;
    public int position = 0;
    public String remark = "";
    public String category = null;

    public final boolean isDownloadCompleted() {
        return status != null && status.equals("CONTENT_STATUS_COMPLETED");
    }

    /**
     * category must be non-null here, or equals throws NullPointerException; isDownloadCompleted,
     * by contrast, accepts a null status.
     */
    public final boolean isPromotion() {
        return category.equals("promotion");
    }

    public final boolean isSticker() {
        return category.equals("sticker");
    }

    /** The set's id under the name the server's records and the parsers give it. */
    public String getSetId() {
        return set;
    }

    public void setSetId(String setId) {
        this.set = setId;
    }

    @Override
    public String toString() {
        // Leaves out expiryDate, position, remark and category.
        return "set[" + set + "]status[" + status + "]orders[" + orders + "]expiredTime[" + expiredTime + "]isCharge[" + isCharge + "]";
    }
}
