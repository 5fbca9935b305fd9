package com.ixvinix.talrenor.ui.sticker.component;

/** Banner information, save stickerSetId and banner path. */
public class BannerInfo {
    public String path;
    /**
     * Both fields stay null until assigned.
     */
    public String setId;

    @Override public String toString() {
        return "banner set id: " + setId + " banner path: " + path;
    }
}
