/*
 * Validates media picked for sending and returns a localized error message for the first item that
 * fails, or null when every item passes. Plain photos reject GIFs. Watermarked photos reject GIFs,
 * files over the upload limit and images under 400 px on either side. Originals check only the
 * size limit.
 */
package com.ixvinix.talrenor.ui.chatroom.photochooser.component;

import android.content.Context;
import android.text.TextUtils;

import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences;
import com.ixvinix.talrenor.ui.chatroom.photochooser.adapter.MediaItem;

import app.collation.LazyFactory;

import files.FileUtils;

import java.util.List;

public class PhotoSendChecker {

    public static String checkPhotoList(Context context, List<MediaItem> list) {
        for (MediaItem item : list) {
            String ext = FileUtils.getFileExtension(context, item.uri);
            // The test passes when the lowercased extension is contained in ".gif", so both the
            // "gif" and ".gif" forms match.
            if (!TextUtils.isEmpty(ext) && ".gif".contains(ext.toLowerCase())) {
                return context.getString(R.string.send_photo_contain_gif_alert);
            }
        }
        return null;
    }

    public static String checkWatermarkPhotoList(Context context, List<MediaItem> list) {
        for (MediaItem item : list) {
            String ext = FileUtils.getFileExtension(context, item.uri);
            if (!TextUtils.isEmpty(ext) && ".gif".contains(ext.toLowerCase())) {
                return context.getString(R.string.send_watermark_contain_gif_alert);
            }
            // The limit comes from preferences, defaulting to 41943040 bytes, and is reread for
            // each item.
            long max_limit = AppPreferences.getInstance(context).preferences.getLong("MAX_FILE_UPLOAD_SIZE", 41943040L);
            if (item.size > max_limit) {
                String limit = FileUtils.formatFileSize(max_limit);
                return String.format(context.getString(R.string.watermark_photo_send_limit), limit);
            }

            // both sides of the image must be at least 400
            int[] options = LazyFactory.getImageSize(context, item.uri);
            // A too-small image reports the same size-limit message as an oversized file.
            if (options[0] < 400 || options[1] < 400) {
                String limit = FileUtils.formatFileSize(max_limit);
                return String.format(context.getString(R.string.watermark_photo_send_limit), limit);
            }
        }
        return null;
    }

    public static String checkOriginalPhotoList(Context context, List<MediaItem> list) {
        // Read once before the loop; an empty list returns null.
        long max_limit = AppPreferences.getInstance(context).preferences.getLong("MAX_FILE_UPLOAD_SIZE", 41943040L);
        for (MediaItem item : list) {
            if (item.size > max_limit) {
                String limit = FileUtils.formatFileSize(max_limit);
                return String.format(context.getString(R.string.original_photo_send_limit), limit);
            }
        }
        return null;
    }
}
