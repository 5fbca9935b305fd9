/*
 * Callback for a promotion download: a result string on success, an int error code otherwise.
 */
package com.ixvinix.talrenor.ui.sticker.component;

public interface OnPromotionDownloadListener {
    void onComplete(String result);
    void onError(int errorCode);
}
