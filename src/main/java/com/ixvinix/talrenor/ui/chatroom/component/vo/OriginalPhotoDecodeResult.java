package com.ixvinix.talrenor.ui.chatroom.component.vo;

import android.graphics.Bitmap;

/**
 * <br>
 * class for record Original full photo info
 * <br> * @class OriginalPhotoDecodeResult
 */
public class OriginalPhotoDecodeResult {

    /**
     * Both fields start null, and callers fill them in.
     */
    public byte[] data;
    public Bitmap bitmap;
}
