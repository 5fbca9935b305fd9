/*
 * Holds one content entry of a sticker set as nullable strings, covering ids, URLs and counts as
 * well as preview, sound and text, with accessors under a second set of names and a bracketed
 * dump.
 */
package sticker;

public final class StickerContent {
    public String contentId = null;
    public String url = null;
    public String contentCount = null;
    public String content = null;
    public String previewFile = null;
    public String duration = null;
    public String contentText = null;
    public String sound = null;
    public String soundTimes = null;
    public String set = null;

    // The resource parser's names for the fields above.

    public String getId() {
        // Reads contentId. The setter pairs map the same way: getZipUrl and setZipUrl to url,
        // getText and setText to contentText, and getSetId and setSetId to set.
        return contentId;
    }

    public void setId(String id) {
        this.contentId = id;
    }

    public String getZipUrl() {
        return url;
    }

    public void setZipUrl(String zipUrl) {
        this.url = zipUrl;
    }

    public String getText() {
        return contentText;
    }

    public void setText(String text) {
        this.contentText = text;
    }

    public String getSetId() {
        return set;
    }

    public void setSetId(String setId) {
        this.set = setId;
    }

    @Override
    public String toString() {
        return "content_Id[" + contentId + "]url[" + url + "]content_count[" + contentCount + "]content[" + content + "]preview_file[" + previewFile + "]duration[" + duration+ "]content_text[" + contentText + "]sound[" + sound + "]sound_times[" + soundTimes + "]set[" + set + "]";
    }
}
