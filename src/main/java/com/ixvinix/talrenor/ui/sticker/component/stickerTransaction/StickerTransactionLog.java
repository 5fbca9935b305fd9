/*
 * Sets up a java.util.logging Logger that appends sticker transaction messages to one file in a
 * sticker_trans_log folder under the app's storage directory. init must run before d writes
 * anything, and d writes only in debuggable builds.
 */
package com.ixvinix.talrenor.ui.sticker.component.stickerTransaction;

import android.content.Context;
import android.content.pm.ApplicationInfo;

import com.ixvinix.talrenor.global.component.ChatShareHelper;
import com.ixvinix.talrenor.global.component.LogFormatter;
import com.ixvinix.talrenor.global.component.LogUtil;

import files.FileUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.logging.FileHandler;
import java.util.logging.Handler;
import java.util.logging.Level;
import java.util.logging.Logger;

public class StickerTransactionLog {

    public static final String TAG = "StickerTransaction";
    public static final String LOG_FILE_NAME = "stickerTransactionLog.txt";

    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("MMdd-HH:mm ss,SSS",
            Locale.TAIWAN);
    public static Logger logger = null;
    public static final LogFormatter formatter = new LogFormatter(3);

    public static void init(Context context) {
        try {
            // The null check means the setup runs once; later calls leave the first file handler
            // in place instead of adding another.
            if (StickerTransactionLog.logger == null) {
                String dir = FileUtils.getStorageDir(context).getAbsolutePath()
                        + "/sticker_trans_log/";
                ChatShareHelper.ensureDirectory(dir);
                File dirCheck = new File(dir);
                if (!dirCheck.exists()){
                    dirCheck.mkdirs();
                }
                logger = Logger.getLogger(TAG);

                // One file of at most 1024 * 1024 bytes, opened in append mode so the log carries
                // over between runs. With a count of 1, the file starts over once it fills.
                Handler handler = new FileHandler(dir+LOG_FILE_NAME, 1024 * 1024, 1, true);
                handler.setFormatter(formatter);
                handler.setEncoding("UTF-8");

                logger.setLevel(Level.ALL);
                logger.addHandler(handler);
            }

        } catch (Exception e) {
        }
    }

    public static void d(Context context, String tag, String message) {
        // FLAG_DEBUGGABLE mirrors the manifest's debuggable setting, so release builds log
        // nothing.
        boolean isDebuggable = (0 != (context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE));
        if (isDebuggable == false || logger == null) {
            return;
        }

        // Each line starts with the calling thread's id; thread 12 gives " -[12]".
        final String threadId = " -[" + Thread.currentThread().getId() + "]";
        LogUtil.setTag(tag);

        logger.log(Level.ALL, threadId + message);

    }
}
