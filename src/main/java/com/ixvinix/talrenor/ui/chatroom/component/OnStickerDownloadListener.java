/*
 * Callback for a sticker download, reporting success or failure with the item's position and path.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

public interface OnStickerDownloadListener {
    void onComplete(int position, String path);

    void onError(int position, String path);

}
