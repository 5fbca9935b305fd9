/*
 * A plain holder pairing a sticker set with a description string.
 */
package com.ixvinix.talrenor.ui.sticker.component;

import sticker.StickerSet;

public class StickerSetInfo {
    public String description;
    public StickerSet data;
}
