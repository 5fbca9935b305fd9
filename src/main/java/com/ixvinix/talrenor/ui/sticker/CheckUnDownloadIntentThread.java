/*
 * A background thread that fetches each content item the legacy DAO lists as not downloaded and
 * unpacks its zip into the folder for its type. A static flag lets at most one run go at a time
 * across all instances. For each item it marks the item's key as downloading in the shared status
 * map and branches on the type: "emoticon", a "letter" prefix or a "sticker" prefix. It then
 * downloads the zip and, on HTTP 200, unzips it. The letter and sticker branches then record "Y"
 * in the DAO and on the item, while the emoticon branch hands an UnzipCallback to the unzip call.
 * An item of any other type is marked and then unmarked with nothing downloaded.
 */
package com.ixvinix.talrenor.ui.sticker;

import android.content.Context;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.global.component.ChatShareHelper;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.component.LogUtil;

import n2.UnzipCallback;

import sticker.StickerItem;

import files.FileUtils;

import app.util.AppUtils;

import crypto.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.concurrent.atomic.AtomicBoolean;

public class CheckUnDownloadIntentThread extends Thread {
    /**
     * Held weakly, so if the context has been collected by the time the thread runs, the run does
     * nothing.
     */
    public final WeakReference contextRef;

    /**
     * Static, so the one-run-at-a-time rule covers every instance, not only this one.
     */
    public static final AtomicBoolean running = new AtomicBoolean(false);

    public CheckUnDownloadIntentThread(Context context) {
        LogUtil.log("CheckUnDownloadIntentThread", "CheckUnDownloadIntentService");
        this.contextRef = new WeakReference<>(context);
    }

    public final void downloadPendingContents() {

        Context context = (Context) contextRef.get();
        if (context == null) return;

        try {
            ArrayList<StickerItem> contentList =
                    MessagePlusLegacyDaoHelper.getInstance(context).loadUnDownloadContent();

            // A null list counts as empty, and the run ends with no status changes.
            int size = (contentList != null) ? contentList.size() : 0;
            if (size == 0) return;

            for (StickerItem content : contentList) {
                // When this returns false, the run sleeps 200 ms, clears every entry of the shared
                // status map, not just this item's, and stops without touching the remaining
                // items.
                if (!AppUtils.waitUntilAppVisible(context)) {
                    Thread.sleep(200);
                    DynamicData.contentDownloadStatus.clear();
                    return;
                }

                // The key is marked before any download starts and removed at the end of the loop
                // body, whatever the outcome, because the inner catch keeps a failure from
                // skipping that removal.
                DynamicData.contentDownloadStatus.put(content.buildKey(), "CONTENT_STATUS_DOWNLOADING");
                try {

                if (content.type.equals("emoticon")) {
                    // Emoticon and letter zips share one directory under the files dir. The file
                    // name is everything after the last slash of the URL, for example "e12.zip"
                    // from ".../packs/e12.zip"; a URL with no slash gives the whole URL, since
                    // lastIndexOf returns -1 and adding 1 gives 0.
                    String saveZipDir = context.getFilesDir() + "/Message+ Icons Zip/";
                    ChatShareHelper.ensureDirectory(saveZipDir);
                    String zipFileName = content.url.substring(content.url.lastIndexOf("/") + 1);
                    String saveZipFile = saveZipDir + zipFileName;


                    // A result other than 200 skips the unzip, and this branch leaves no download
                    // status in the DAO.
                    int result = ImageFileUtil.postAndDownloadFile(content.url, saveZipFile, null);
                    if (result == 200) {
                        // 利用解壓縮, 將貼圖存至手機
                        StringUtils.unzipToDirectory(
                                new File(saveZipFile),
                                new File(FileUtils.getEmoticonDir(context)),
                                new UnzipCallback(9, context, content)
                        );
                    }

                } else if (content.type.startsWith("letter")) {
                    String saveZipDir = context.getFilesDir() + "/Message+ Icons Zip/";
                    ChatShareHelper.ensureDirectory(saveZipDir);
                    String zipFileName = content.url.substring(content.url.lastIndexOf("/") + 1);
                    String saveZipFile = saveZipDir + zipFileName;


                    // 下載文字貼圖
                    int result = ImageFileUtil.postAndDownloadFile(content.url, saveZipFile, null);
                    if (result == 200) {
                        // 利用解壓縮, 將貼圖存至手機
                        StringUtils.unzipToDirectory(
                                new File(saveZipFile),
                                new File(FileUtils.getLetterDir(context)),
                                null
                        );

                        // The DAO is updated before the in-memory item, and only after a 200
                        // download and the unzip call.
                        MessagePlusLegacyDaoHelper.getInstance(context)
                                .updateContentDownloadStatus(content.type, content.id, "Y");
                        content.isDownloadOk = "Y";
                    }

                } else if (content.type.startsWith("sticker")) {
                    try {
                        // Sticker zips are saved in the sticker directory and unpacked into the
                        // folder that holds the zip file.
                        String saveZipDir = FileUtils.getStickerDir(context);
                        String zipFileName = content.url.substring(content.url.lastIndexOf("/") + 1);
                        String saveZipFile = saveZipDir + zipFileName;

                        int result = ImageFileUtil.postAndDownloadFile(content.url, saveZipFile, null);
                        if (result == 200) {
                            File fileTemp = new File(saveZipFile);
                            StringUtils.unzipToDirectory(
                                    fileTemp,
                                    fileTemp.getParentFile(),
                                    null
                            );

                            MessagePlusLegacyDaoHelper.getInstance(context)
                                    .updateContentDownloadStatus(content.type, content.id, "Y");
                            content.isDownloadOk = "Y";
                        }

                        // This removes a second key built from type and text, apart from the
                        // buildKey entry removed after the item. Exceptions in this branch are
                        // swallowed here, so they never reach the log below.
                        DynamicData.contentDownloadStatus.remove(content.buildTypeAndText());
                    } catch (Exception e) {
                    }
                }
                } catch (Exception e) {
                    LogUtil.log("CheckUnDownloadIntentThread", "content download failed: " + e.getMessage());
                }

                DynamicData.contentDownloadStatus.remove(content.buildKey());
            }

        } catch (Exception e) {
        }
    }

    @Override
    public void run() {
        // Only a thread that finds the flag false continues; the check and set are one atomic
        // step, so only one of two threads starting together can pass.
        if (!running.compareAndSet(false, true)) return;

        // The catch and finally make sure the flag is reset even after a failure, so a later
        // thread can start a new run.
        try {
            downloadPendingContents();
        } catch (Exception e) {
        } finally {
            running.set(false);
        }
    }
}
