/*
 * Callbacks from KeyPadWindow: onShow from show() and showView(), onDismiss at the end of
 * onDismiss(), and click events after its own handling.
 */
package com.ixvinix.talrenor.ui.keypad;

import android.view.View;

import sticker.StickerItem;
import sticker.StickerSet;

public interface OnKeyPadEventListener {
    void onMoreButtonClick(KeyPadWindow window, View moreButton);

    // sticker or emoticon clicked
    void onStickerClick(KeyPadWindow keyPadWindow, StickerSet sticker, StickerItem type);

    void onStickerTypeClick(KeyPadWindow keyPadWindow, StickerSet sticker);

    void onShow();

    void onDismiss();
}
