/*
 * Callbacks for a sticker set download, each given the fragment involved: start with a total,
 * progress counts, completion with the set, or an error code.
 */
package com.ixvinix.talrenor.ui.sticker.component;

import androidx.fragment.app.Fragment;

import sticker.StickerSet;

public interface OnStickerDownloadListener {
    public static final int ERROR_OK = 0;
    public static final int ERROR_NO_NETWORK = -1;
    public static final int ERROR_NO_DATA = -2;
    public static final int ERROR_DOWNLOAD_FAIL = -3;
    public static final int ERROR_USER_ABORT = 1;

    void onComplete(Fragment onComplete, StickerSet sticket);
    void onError(Fragment fragment, int error);
    void onProgress(Fragment fragments, int count);
    void onStart(Fragment fragment, int total);
}
