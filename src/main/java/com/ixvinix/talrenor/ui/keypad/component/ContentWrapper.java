/*
 * Holds one sticker item for a grid cell; null content leaves the cell blank.
 */
package com.ixvinix.talrenor.ui.keypad.component;

import sticker.StickerItem;

public class ContentWrapper {
    public StickerItem content;
}
