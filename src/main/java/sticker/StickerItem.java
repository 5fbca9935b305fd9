/*
 * Describes one sticker item: its id, type, text and set, download URL and resource time, file and
 * preview paths, ordering, preview and download flags, and usage time. It builds plain or
 * comma-joined keys from those fields and returns an empty string when AppUtils.isBlank reports a
 * needed part. Equality and hashing use only id, type and text, so two items that differ only in
 * set or paths are equal.
 */
package sticker;

import java.util.Objects;

import app.util.AppUtils;

public final class StickerItem {

    public String id = null;
    public String type = null;
    public String text = null;
    public String set = null;

    public String url = null;
    public long time = 0;

    public String fileAbsName = null;
    public String preFileAbsName = null;
    public int order = 0;
    public int innerOrder = 0;
    public String isPreview = "N";
    public String isDownloadOk = "N";
    public String duration = null;
    /**
     * A boxed Boolean, so unlike the string flags it can hold null.
     */
    public Boolean selected = false;
    public String usedTime = "0";


    // The resource parser's names for the fields above; it keeps the set an item was built for
    // as its build source ("0" for an emoticon or letter update).

    public String getBuildFrom() {
        return set;
    }

    public void setBuildFrom(String buildFrom) {
        this.set = buildFrom;
    }

    public long getTimestamp() {
        return time;
    }

    public void setTimestamp(long timestamp) {
        this.time = timestamp;
    }

    public String getZipUrl() {
        return url;
    }

    public void setZipUrl(String zipUrl) {
        this.url = zipUrl;
    }

    public int getSequence() {
        return innerOrder;
    }

    public void setSequence(int sequence) {
        this.innerOrder = sequence;
    }

    public String getPreviewPath() {
        return preFileAbsName;
    }

    public void setPreviewPath(String previewPath) {
        this.preFileAbsName = previewPath;
    }

    public String getFilePath() {
        return fileAbsName;
    }

    public void setFilePath(String filePath) {
        this.fileAbsName = filePath;
    }

    public String buildKey() {
        if (AppUtils.isBlank(type) || AppUtils.isBlank(set) || AppUtils.isBlank(id) ) {
            return "";
        }
        // Joins with no separator: type "A", set "12" and id "3" give "A123".
        return type + set + id;
    }

    public String buildTypeAndText() {
        if (AppUtils.isBlank(type) || AppUtils.isBlank(text) ) {
            return "";
        }
        // Type "A" and text "hi" give "A,hi"; a blank part gives "" rather than a partial key.
        return type + "," + text;
    }

    public String buildSetAndId() {
        if (AppUtils.isBlank(set) || AppUtils.isBlank(id) ) {
            return "";
        }
        // Set "12" and id "3" give "12,3".
        return set + "," + id;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || StickerItem.class != o.getClass()) return false;
        StickerItem stickerItem = (StickerItem) o;
        // Uses the same three fields as hashCode, so equal items hash alike; Objects.equals treats
        // two null fields as equal.
        return Objects.equals(id, stickerItem.id) && Objects.equals(type, stickerItem.type) && Objects.equals(text, stickerItem.text);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, type, text);
    }

    @Override
    public String toString() {
        return "set[" + set + "]id[" + id + "]text[" + text + "]isDownloadOk[" + isDownloadOk + "]usedTime[" + usedTime + "]isPreview[" + isPreview + "]fileAbsName[" + fileAbsName + "]type[" + type + "]order[" + order + "]innerOrder[" + innerOrder + "]duration[" + duration + "]]preFileAbsName[" + preFileAbsName + "]url[" + url + "]resourceTime[" + time + "]";
    }
}
