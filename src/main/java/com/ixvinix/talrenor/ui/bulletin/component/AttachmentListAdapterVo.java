/*
 * Wraps one row of an attachment list, holding either an attachment that came with a bulletin or
 * the Uri of a local image. Whenever attachment is set it wins: every getter reads from it and the
 * local Uri is ignored. With attachment null the row counts as local, so getters give null, id 0,
 * type LOCAL and never expired. status is kept apart from both sources, so either kind of row can
 * be flagged while a download runs.
 */
package com.ixvinix.talrenor.ui.bulletin.component;

import android.net.Uri;

import androidx.annotation.NonNull;

import app.bulletin.Attachment;
import app.bulletin.AttachmentType;

public class AttachmentListAdapterVo {

    public enum Status {
        NORMAL, DOWNLOADING
    }

    // 公告帶有的附件
    public Attachment attachment;

    // 非公告帶有的附件
    public Uri localImageUri;

    /**
     * Starts as NORMAL; setStatus should not be given null, since isDownloading calls equals on
     * this value.
     */
    public Status status = Status.NORMAL;

    public AttachmentListAdapterVo(Uri localImageUri) {
        this.localImageUri = localImageUri;
    }

    public AttachmentListAdapterVo(Attachment attachment) {
        this.attachment = attachment;
    }

    public String getAttachmentUrl() {
        return (attachment != null) ? attachment.attachmentUrl : null;
    }

    public String getContentType() {
        return (attachment != null) ? attachment.contentType : null;
    }

    public String getDisplayFilename() {
        return (attachment != null) ? attachment.filename : null;
    }

    public int getId() {
        return (attachment != null) ? attachment.attachmentId : 0;
    }

    public Uri getLocalImageUri() {
        // Returns null even when a Uri was stored, if an attachment is also present.
        return (attachment != null) ? null : localImageUri;
    }

    public String getPreviewUrl() {
        return (attachment != null) ? attachment.previewUrl : null;
    }

    public String getSaveFilename() {
        return (attachment != null) ? attachment.uniqueKey() : null;
    }

    public Status getStatus() {
        return status;
    }

    public AttachmentType getType() {
        return (attachment != null) ? attachment.type : AttachmentType.LOCAL;
    }

    public boolean isDownloading() {
        return status.equals(Status.DOWNLOADING);
    }

    public boolean isExpired() {
        return (attachment != null) ? attachment.expired : false;
    }

    public boolean isLocalAttachment() {
        return (attachment != null) ? false : true;
    }

    public void setIsExpired(final boolean expired) {
        // Does nothing for a local row, as there is no attachment to mark.
        if (attachment != null) attachment.expired = expired;
    }

    public void setStatus(Status status) {
        this.status = status;
    }

    @NonNull
    @Override
    public String toString() {
        return "AttachmentListAdapterVo [" + "attachment=" + attachment + ", localImageUri=" + localImageUri + "]";
    }
}
