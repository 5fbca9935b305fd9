/*
 * Extends the base sticker fields with a set's display, pricing, expiry, flag and ordering fields.
 * Accessor pairs give those fields second names for the resource parser and purchase records,
 * reading and writing the same fields. getExpireDate resolves expiry from an explicit date, or
 * from the inherited expiryDate plus a count of days. saveToZip writes a subset of fields as a
 * properties file in one zip entry named set, and loadFromZip reads that entry back into a new
 * StickerSet, so the two must agree on keys; fields outside the subset come back at their
 * defaults.
 */
package sticker;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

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
     * Distinct from the inherited expiryDate: this one is returned as the expiry as it stands,
     * while expiryDate is the start that expireDays counts from in getExpireDate.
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
     * Order of precedence: expireDate if set. Otherwise, with expiryDate set and expireDays
     * non-zero, it returns expiryDate moved by expireDays days (30 adds thirty calendar days, -2
     * goes back two); otherwise null. A new Date is built on each call, but the expireDate branch
     * returns the field's own object.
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

    // A purchase record (the server's GetTransactionLog, the purchase history) keeps its fields in
    // those of the set, as StickerTransactionPostRequest(StickerSet) reads them: the order id in
    // androidPid, the product id in description, the token in iconUrl, the signature in
    // thumbnailUrl and the purchase time in lastUpdated; purchased is isUpdated, owned (already on
    // the server) isLocked and the paid flag isCharge. These accessors give them the record's names.

    public String getSetName() {
        return name;
    }

    public void setSetName(String setName) {
        this.name = setName;
    }

    public String getOrderId() {
        return androidPid;
    }

    public void setOrderId(String orderId) {
        this.androidPid = orderId;
    }

    public String getProductId() {
        return description;
    }

    public void setProductId(String productId) {
        this.description = productId;
    }

    public String getAndroidToken() {
        return iconUrl;
    }

    public void setAndroidToken(String androidToken) {
        this.iconUrl = androidToken;
    }

    public String getAndroidSignature() {
        return thumbnailUrl;
    }

    public void setAndroidSignature(String androidSignature) {
        this.thumbnailUrl = androidSignature;
    }

    public long getTransactionTime() {
        return lastUpdated;
    }

    public void setTransactionTime(long transactionTime) {
        this.lastUpdated = transactionTime;
    }

    public boolean getPurchased() {
        return isUpdated;
    }

    public void setPurchased(boolean purchased) {
        this.isUpdated = purchased;
    }

    public boolean getOwned() {
        return isLocked;
    }

    public void setOwned(boolean owned) {
        this.isLocked = owned;
    }

    public String getPaidFlag() {
        return isCharge;
    }

    public void setPaidFlag(String paidFlag) {
        this.isCharge = paidFlag;
    }

    /** Set once the set's content has been stored with the current resource time. */
    public boolean synced = false;

    // The resource parser's names for the set's fields: its type, content order, cover content,
    // expiry (SET_EXPIRETIME1 in milliseconds, "0" for none, and SET_EXPIRETIME2 days), hidden and
    // default flags and resource time.

    public String getType() {
        // The type maps onto the inherited category, the field that isPromotion and isSticker
        // test.
        return category;
    }

    public void setType(String type) {
        this.category = type;
    }

    public String getOrder() {
        return orders;
    }

    public void setOrder(String order) {
        this.orders = order;
    }

    public String getSetContent() {
        return content;
    }

    public void setSetContent(String setContent) {
        this.content = setContent;
    }

    public String getExpireTime1() {
        // "0" stands for no date, which setExpireTime1 turns back into null, so the pair
        // round-trips: a Date with getTime 5000 gives "5000".
        return expireDate == null ? "0" : String.valueOf(expireDate.getTime());
    }

    public void setExpireTime1(String expireTime1) {
        // Trims before parsing, so " 5000 " gives a Date with getTime 5000. Null, "0" or a
        // negative number clears the date, and non-numeric text throws NumberFormatException to
        // the caller.
        long millis = expireTime1 == null ? 0 : Long.parseLong(expireTime1.trim());
        this.expireDate = millis > 0 ? new Date(millis) : null;
    }

    public int getExpireTime2() {
        return expireDays;
    }

    public void setExpireTime2(int expireTime2) {
        this.expireDays = expireTime2;
    }

    public boolean getHidden() {
        return isHide;
    }

    public void setHidden(boolean hidden) {
        this.isHide = hidden;
    }

    public boolean isDefault() {
        return isDefaulticon;
    }

    public void setDefault(boolean isDefault) {
        this.isDefaulticon = isDefault;
    }

    public String getResourceTime() {
        // The resource time is kept in the inherited remark field, which starts as "" rather than
        // null.
        return remark;
    }

    public void setResourceTime(String resourceTime) {
        this.remark = resourceTime;
    }

    // The cached form of a set (MessagePlusLegacyDaoHelper.downloadSticker writes it): one entry,
    // "set", holding the fields the download screen opens with.

    public void saveToZip(File file) throws IOException {
        // Null string fields are skipped, since Properties rejects null values. price and isHide
        // are always written as text, so 1.5f becomes "1.5" and true becomes "true". This
        // overwrites any existing file and passes IOException to the caller.
        Properties fields = new Properties();
        put(fields, "set", set);
        put(fields, "category", category);
        put(fields, "name", name);
        put(fields, "status", status);
        put(fields, "isCharge", isCharge);
        put(fields, "previewTop", previewTop);
        put(fields, "previewBottom", previewBottom);
        put(fields, "contentText", contentText);
        put(fields, "listIcon", listIcon);
        fields.setProperty("price", String.valueOf(price));
        fields.setProperty("isHide", String.valueOf(isHide));
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(file))) {
            zip.putNextEntry(new ZipEntry("set"));
            // store flushes but leaves the zip stream open, so closeEntry and the try block can
            // finish the archive.
            fields.store(zip, null);
            zip.closeEntry();
        }
    }

    private static void put(Properties fields, String key, String value) {
        if (value != null) {
            fields.setProperty(key, value);
        }
    }

    /** The set saveToZip kept in file; null when the file holds none. */
    public static StickerSet loadFromZip(File file) {
        // A missing or unreadable file, or a price that does not parse, yields null rather than an
        // exception; only the first entry named set is read.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(file))) {
            for (ZipEntry entry = zip.getNextEntry(); entry != null; entry = zip.getNextEntry()) {
                if ("set".equals(entry.getName())) {
                    Properties fields = new Properties();
                    // Reads only to the end of the current entry, since ZipInputStream reports end
                    // of stream there.
                    fields.load(zip);
                    StickerSet stickerSet = new StickerSet();
                    stickerSet.set = fields.getProperty("set");
                    stickerSet.category = fields.getProperty("category");
                    stickerSet.name = fields.getProperty("name");
                    // A missing status or isCharge keeps the field default,
                    // CONTENT_STATUS_NO_DOWNLOAD or N; a missing isHide parses as false and a
                    // missing price as 0.
                    stickerSet.status = fields.getProperty("status", stickerSet.status);
                    stickerSet.isCharge = fields.getProperty("isCharge", stickerSet.isCharge);
                    stickerSet.previewTop = fields.getProperty("previewTop");
                    stickerSet.previewBottom = fields.getProperty("previewBottom");
                    stickerSet.contentText = fields.getProperty("contentText");
                    stickerSet.listIcon = fields.getProperty("listIcon");
                    stickerSet.price = Float.parseFloat(fields.getProperty("price", "0"));
                    stickerSet.isHide = Boolean.parseBoolean(fields.getProperty("isHide"));
                    // An entry without a set key is treated as holding no set.
                    return stickerSet.set == null ? null : stickerSet;
                }
            }
        } catch (IOException | NumberFormatException e) {
            return null;
        }
        return null;
    }

    @Override
    public String toString() {
        // Ends with the base class's dump after the ContentMeta label.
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
