/*
 * Carries one attachment entry: its identifier, URL, icon, MIME type, name and position index. All
 * of these are final, set once through the constructor and read back through getters, and toString
 * serves only for logging.
 */
package com.ixvinix.talrenor.ui.chatroom.component.vo;

import androidx.annotation.NonNull;

public class QnrAttachObject {

    public final String txid;
    public final String url;
    public final String icon;
    public final String mime;
    public final String name;
    /**
     * Position of this attachment, stored exactly as given with no range check.
     */
    public final int index;

    public QnrAttachObject(String txid, String url, String icon, String mime, String name, int index) {
        this.txid = txid;
        this.url = url;
        this.icon = icon;
        this.mime = mime;
        this.name = name;
        this.index = index;
    }

    public String getIcon() {
        return icon;
    }

    public int getIndex() {
        return index;
    }

    public String getMime() {
        return mime;
    }

    public String getName() {
        return name;
    }

    public String getTxid() {
        return txid;
    }

    public String getUrl() {
        return url;
    }

    /**
     * Lists all six fields in single quotes, the int index included, under the label QnrObject.
     */
    @NonNull
    @Override
    public String toString() {
        return "QnrObject{" +
               "txId='" + txid + '\'' +
               ", url='" + url + '\'' +
               ", icon='" + icon + '\'' +
               ", mime='" + mime + '\'' +
               ", name='" + name + '\'' +
               ", index='" + index + '\'' +
               '}';
    }
}
