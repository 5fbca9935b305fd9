/*
 * Holds an image chosen for upload: the file, a caller-given timestamp, and a content type looked
 * up from the path's extension. Fields are final and set once in the constructor, and the getters
 * just return them.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

import app.util.StringHelpers;
import java.io.File;

import files.FileUtils;

/**
 * 存放上傳圖片資訊
 *
 */
public class LocalAttachmentVo {

    public final File file;
    public final String timestamp;
    public final String contentType;
    public final String type;

    public LocalAttachmentVo(final String filePath, final String timestamp) {
        this.file = new File(filePath);
        // type is always "image" whatever the extension, while contentType still follows the
        // extension.
        this.type = "image";//目前上傳檔案的對象都屬於圖片
        this.timestamp = timestamp;
        this.contentType = FileUtils.getMimeType(FileUtils.getFileExtension(filePath));
    }

    public String getContentType() {
        return contentType;
    }

    public File getFile() {
        return file;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getType() {
        return type;
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("LocalAttachmentVo [file=").append(file).append(", timestamp=").append(timestamp)
                .append(", contentType=").append(contentType).append(", type=");
        return StringHelpers.appendAndBuild(type, "]", builder);
    }
}
