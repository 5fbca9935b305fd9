/*
 * Holds one lazily created instance over the "MESSAGE_PLUS_PREFS_FOR_STICKERDOWNLOADSTATUS" file,
 * recording for each download type whether its stickers were downloaded.
 */
package com.ixvinix.talrenor.preference;

import android.content.Context;
import android.content.SharedPreferences;

public final class StickerDownloadStatusPreferences {
    public static StickerDownloadStatusPreferences instance = null;
    public SharedPreferences preferences;

    /**
     * Creates the singleton on first use, with the passed context; later calls ignore their
     * argument.
     */
    public static StickerDownloadStatusPreferences getInstance(Context stickerDownloadStatus) {
        if (instance == null) {
            synchronized (StickerDownloadStatusPreferences.class) {
                if (instance == null) {
                    StickerDownloadStatusPreferences statusPreferences = new StickerDownloadStatusPreferences();
                    if (statusPreferences.preferences == null) {
                        statusPreferences.preferences = stickerDownloadStatus.getSharedPreferences("MESSAGE_PLUS_PREFS_FOR_STICKERDOWNLOADSTATUS", Context.MODE_PRIVATE);
                    }
                    instance = statusPreferences;
                }
            }
        }
        return instance;
    }

    public final void setStickerDownloaded(String downloadType, boolean isDownload) {
        SharedPreferences.Editor editor = preferences.edit();
        // The flag is saved as the string "true" or "false", keyed by the type followed by
        // IS_STICKER_DOWNLOADED; for example, type "gif" gives "gifIS_STICKER_DOWNLOADED". Readers
        // must use getString, because getBoolean on this key throws ClassCastException.
        editor.putString(downloadType + "IS_STICKER_DOWNLOADED", Boolean.toString(isDownload));
        editor.apply();
    }
}
