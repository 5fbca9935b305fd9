/*
 * Holds a sticker set's description: mostly string fields, flags, three order numbers that start
 * at -1, a map of StickerContent, and accessors under the resource parser's names. The three icon
 * setters store what StickerUtil.covertUrl returns rather than the raw argument. The accessors
 * read and write the same fields as direct access, so these pairs are interchangeable: getSetId
 * and set, getSetName and name, getResourceTime and time, getSetContent and content,
 * getContentCount and counts, getCoverText and contentText, getIsDefault and isDefaulticon,
 * getSortIndex and order.
 */
package sticker;

import com.ixvinix.talrenor.ui.sticker.util.StickerUtil;

import java.util.concurrent.ConcurrentHashMap;

public final class StickerInfo {
    public String time = null;
    public String set = null;
    public String thumbnail = null;
    public boolean isRecommendableByHide = false;
    public boolean isDownloadableByHide = false;
    public String isDefaulticon = null;
    public int defTaborder = -1;

    public String type = null;
    public String name = null;
    public String orders = null;
    public String counts = null;
    public String onIcon = null;
    public String offIcon = null;
    public String listIcon = null;
    public String previewTop = null;
    public String previewBottom = null;
    public String content = null;
    public String contentText = null;
    public String price = null;
    public String expireTime1 = null;
    public String expireTime2 = null;
    public String hide = null;
    public int order = -1;
    public String androidPid = null;
    public int recommendCount = -1;
    public boolean isSelected = false;

    public int pendingCount = 0;

    /**
     * A map that several threads may update at once; as a ConcurrentHashMap it throws
     * NullPointerException on a null key or value.
     */
    public final ConcurrentHashMap<String, StickerContent> cache = new ConcurrentHashMap<>();

    public void setOnIcon(String onIcon) {
        // Stores what StickerUtil.covertUrl returns for the argument. Assigning onIcon directly
        // skips that step, and setOffIcon and setListIcon follow the same rule.
        this.onIcon = StickerUtil.covertUrl(onIcon);
    }

    public void setOffIcon(String offIcon) {
        this.offIcon = StickerUtil.covertUrl(offIcon);
    }

    public void setListIcon(String listIcon) {
        this.listIcon = StickerUtil.covertUrl(listIcon);
    }

    /** 1 when the server took the set off sale. */
    public int status = 0;

    /** Set once the set's content has been stored with the current resource time. */
    public boolean synced = false;

    // The resource parser's names for the fields above.

    public String getSetId() {
        return set;
    }

    public void setSetId(String setId) {
        this.set = setId;
    }

    public String getSetName() {
        return name;
    }

    public void setSetName(String setName) {
        this.name = setName;
    }

    public String getResourceTime() {
        return time;
    }

    public void setResourceTime(String resourceTime) {
        this.time = resourceTime;
    }

    public String getSetContent() {
        return content;
    }

    public void setSetContent(String setContent) {
        this.content = setContent;
    }

    public String getContentCount() {
        return counts;
    }

    public void setContentCount(String contentCount) {
        this.counts = contentCount;
    }

    public String getCoverText() {
        return contentText;
    }

    public void setCoverText(String coverText) {
        this.contentText = coverText;
    }

    public String getIsDefault() {
        return isDefaulticon;
    }

    public void setIsDefault(String isDefault) {
        this.isDefaulticon = isDefault;
    }

    public int getSortIndex() {
        return order;
    }

    public void setSortIndex(int sortIndex) {
        this.order = sortIndex;
    }

    @Override
    public String toString() {
        // Leaves out thumbnail, isSelected, pendingCount, status, synced and the content map.
        return "type[" + type + "]time[" + time + "]set[" + set + "]name[" + name
                + "]orders[" + orders + "]counts[" + counts + "]set_onicon[" + onIcon + "]set_officon[" + offIcon + "]set_listicon[" + listIcon
                + "]set_previewTop[" + previewTop + "]set_previewBottom[" + previewBottom + "]set_content[" + content + "]set_contentText[" + contentText
                + "]set_price[" + price + "]set_expiretime1[" + expireTime1 + "]set_expiretime2[" + expireTime2 + "]set_hide[" + hide + "]set_order[" + order
                + "]set_androidPid[" + androidPid + "]recommend_count[" + recommendCount + "]isRecommendableByHide[" + isRecommendableByHide
                + "]isDownloadableByHide[" + isDownloadableByHide + "]isDefaulticon[" + isDefaulticon + "]defTaborder[" + defTaborder + "]";
    }
}
