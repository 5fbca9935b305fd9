/*
 * Holds link-preview data for one message: the identifier, page URL, title, image URL and
 * description are fixed at construction and read through getters. The bitmap stays mutable so a
 * decoded image can be attached after the object is built.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo;

import android.graphics.Bitmap;

public class OpenGraphProtocolInfo {

    public final String txId;
    public final String url;
    public final String title;
    public final String imageUrl;
    public final String description;
    /**
     * Not set by the constructor, so it stays null until a caller assigns it.
     */
    public Bitmap bitmap;

    public OpenGraphProtocolInfo(String txId, String url, String title, String imageUrl, String description) {
        this.txId = txId;
        this.url = url;
        this.title = title;
        this.imageUrl = imageUrl;
        this.description = description;
    }

    public String getDescription() {
        return description;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getTxId() {
        return txId;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public String toString() {
        return "OpenGraphProtocolInfo{" +
               "txId='" + txId + '\'' +
               ", url='" + url + '\'' +
               ", title='" + title + '\'' +
               ", imageUrl='" + imageUrl + '\'' +
               ", description='" + description + '\'' +
               '}';
    }
}
