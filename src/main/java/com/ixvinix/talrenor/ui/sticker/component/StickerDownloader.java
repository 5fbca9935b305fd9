/*
 * Downloads the preview items of one sticker set that are not yet downloaded, on a background
 * thread, and reports progress and outcome to a listener on the main thread. doInBackground
 * reloads the set's metadata and resource XML through the DAO helper, syncs the item list, picks
 * out the preview items still missing and passes them to downloadContents, which fetches and
 * unzips each file and writes status rows. Progress travels as (count, total) pairs, where a
 * nonzero total starts a new run. The result is 0 on success, 1 when cancelled, -1 when the app is
 * not visible, -2 for missing data or an exception in doInBackground, and -3 on repeated failures
 * or an exception in downloadContents. DynamicData.isUserDownloadNow stays raised while the work
 * runs and is cleared in finally blocks.
 */
package com.ixvinix.talrenor.ui.sticker.component;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.dbinfo.sticker.StickerDataTable;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.preference.StickerDownloadStatusPreferences;
import com.ixvinix.talrenor.utils.parser.ResourceParser;

import app.chat.notify.ChatMediaUtils;
import app.message.sync.MessageSyncHandler;
import app.util.AppUtils;

import sticker.StickerBase;
import sticker.StickerContent;
import sticker.StickerInfo;
import sticker.StickerItem;
import sticker.StickerSet;

import files.FileUtils;

import crypto.StringUtils;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

public class StickerDownloader extends AsyncTask<Void, Integer, Integer> {
    /**
     * Holds the fragment's activity as captured at construction, read back as the Context in
     * doInBackground; the weak reference lets that activity be collected while the task runs.
     */
    public final WeakReference activityRef;
    public final Fragment fragment;
    /**
     * Starts as the caller's set and is replaced in doInBackground by the freshly loaded metadata
     * entry, so onComplete receives the reloaded set.
     */
    @Nullable
    public StickerSet stickerSet;
    public final OnStickerDownloadListener listener;
    /**
     * Volatile because cancelDownload writes it from the caller's thread while the download loop
     * reads it on the worker thread.
     */
    public volatile boolean cancelled;

    public StickerDownloader(@NonNull Fragment fragment, @Nullable StickerSet data, OnStickerDownloadListener listener) {
        this.fragment = fragment;
        this.activityRef = new WeakReference<>(fragment.getActivity());
        this.stickerSet = data;
        this.listener = listener;
    }

    /**
     * The flag is read before each item, so a file whose download has already begun still finishes
     * before the loop returns 1.
     */
    public void cancelDownload() {
        cancelled = true;
    }


    /**
     * values[0] is a progress count and values[1] a total: (0, 6) calls onStart with 6 and then
     * onProgress with 0, (3, 0) only reports 3 successes, and (0, 0) resets progress to 0 without
     * calling onStart.
     */
    @Override
    public void onProgressUpdate(Integer... values) {
        super.onProgressUpdate(values);
        int progress = values[0];
        int total = values[1];
        if (listener != null) {
            if (total > 0)
                listener.onStart(fragment, total);
            listener.onProgress(fragment, progress);
        }
    }

    /**
     * Only result 0 counts as success; every other code, including 1 for a cancel, goes to
     * onError.
     */
    @Override
    public void onPostExecute(Integer result) {
        super.onPostExecute(result);
        if (listener != null) {
            if (result == 0)
                listener.onComplete(fragment, stickerSet);
            else {
                listener.onError(fragment, result);
            }
        }
    }

    @Override
    public Integer doInBackground(Void... params) {
        Context context = (Context) this.activityRef.get();
        if (context == null) {
            // With the activity already gone no work is done, and the 0 returned here reaches
            // onComplete in onPostExecute.
            return 0;
        }
        DynamicData.isUserDownloadNow = true;
        ArrayList arrayStickerItem = new ArrayList();
        int downloadResult = 0;
        try {
            long startSyncTime = System.currentTimeMillis();
            // A missing set or a blank set name means there is nothing to download, so -2 is
            // returned before any database access.
            if (this.stickerSet == null || AppUtils.isBlank(this.stickerSet.set)) {
                downloadResult = -2;
                return downloadResult;
            }
            // Loads the set's resource XML entries, filtered by the stored resource time; an empty
            // result ends the run with -2.
            ArrayList<StickerInfo> arrayXmls = MessagePlusLegacyDaoHelper.getInstance(context).loadResourceXMLs(
                    "sticker", this.stickerSet.set, AppPreferences2.getResourceTime());
            if (arrayXmls == null || arrayXmls.size() == 0) {
                downloadResult = -2;
                return downloadResult;
            }
            // Merges the item content already stored for the set into the first XML entry's cache
            // before that entry is used for the sync below.
            ConcurrentHashMap<String, StickerContent> cacheThemeItemMap = MessagePlusLegacyDaoHelper.getInstance(context).getStickerItemBySet(arrayXmls.get(0).set);
            arrayXmls.get(0).cache.putAll(cacheThemeItemMap);
            ArrayList<StickerSet> contentList = MessagePlusLegacyDaoHelper.getInstance(context).loadContentMetalist(this.stickerSet.set, "startDownloadSticker");
            if (contentList == null || contentList.size() == 0) {
                downloadResult = -2;
                return downloadResult;
            }
            // From here on the reloaded metadata entry stands in for the caller's set.
            this.stickerSet = contentList.get(0);
            // The set is written back with status CONTENT_STATUS_NO_DOWNLOAD before any file is
            // fetched; it is raised to completed only at the end of a successful run.
            MessagePlusLegacyDaoHelper.getInstance(context).addContentMeta(context, this.stickerSet.set, this.stickerSet.orders, this.stickerSet.isCharge, "", "CONTENT_STATUS_NO_DOWNLOAD", 0, "sticker", this.stickerSet.remark);
            MessagePlusLegacyDaoHelper.getInstance(context).updateStickerTabOrderIntoResourceXmls(this.stickerSet.set, String.valueOf(-2));
            MessagePlusLegacyDaoHelper.getInstance(context).clearStickerSetDataListCache();
            // remark is parsed as a long, so a remark that is not numeric throws here and the
            // catch below turns it into -2.
            List<StickerItem> data = ResourceParser.syncStickerContent(context, this.stickerSet.set, arrayXmls.get(0), Long.parseLong(this.stickerSet.remark));
            ArrayList arrayIsDownloadOkIds = MessagePlusLegacyDaoHelper.getInstance(context).loadAllDownloadedContentBySet(this.stickerSet.set, this.stickerSet.remark);
            int totalItemCount = 0;
            int itemIndex = 0;
            // Only items with isPreview "Y" count; those whose id is already listed as downloaded
            // are counted in itemIndex and skipped. Example: 10 preview items with 4 already
            // downloaded queue 6 and publish (0, 6).
            for (StickerItem item : data) {
                if (item.isPreview.equals("Y")) {
                    totalItemCount++;
                    if (arrayIsDownloadOkIds.contains(item.id)) {
                        itemIndex++;
                        continue;
                    }
                    arrayStickerItem.add(item);
                }
            }
            publishProgress(0, totalItemCount - itemIndex);
            // The set's rows are marked downloading at 0 percent before the queue runs; with
            // nothing queued they go straight to completed at 100 percent.
            if (arrayStickerItem.size() > 0) {
                ContentValues contentValuesForStickerContents = new ContentValues();
                contentValuesForStickerContents.put("STICKER_STATUS", "CONTENT_STATUS_DOWNLOADING");
                contentValuesForStickerContents.put("DOWNLOAD_PERCENT", 0);
                MessageSyncHandler.getInstance().updateStickerData(context, StickerDataTable.getTableName(), contentValuesForStickerContents, new String[]{"TYPE", "STICKER_SET"}, new String[]{"sticker", this.stickerSet.set}, this.stickerSet.set, true);
                downloadResult = downloadContents(context, arrayStickerItem, arrayXmls);
            } else {
                ContentValues contentValuesForStickerContents = new ContentValues();
                contentValuesForStickerContents.put("STICKER_STATUS", "CONTENT_STATUS_COMPLETED");
                contentValuesForStickerContents.put("DOWNLOAD_PERCENT", 100);
                MessageSyncHandler.getInstance().updateStickerData(context, StickerDataTable.getTableName(), contentValuesForStickerContents, new String[]{"TYPE", "STICKER_SET"}, new String[]{"sticker", this.stickerSet.set}, this.stickerSet.set, true);
            }
            MessagePlusLegacyDaoHelper.getInstance(context).getMetalist("all");
        } catch (Exception e) {
            downloadResult = -2;
        } finally {
            DynamicData.isUserDownloadNow = false;
        }
        return downloadResult;
    }


    /**
     * Works through itemList in order and returns 0 when the loop ends and the sets with
     * successful items are marked completed, 1 on cancel, -1 when the app is not visible, -2 when
     * the list is empty or the set's metadata is missing or not downloadable, and -3 after 20
     * failed downloads or any exception. Each stop other than success first resets the current
     * item's set to not downloaded and publishes (0, 0).
     */
    public final int downloadContents(Context context, ArrayList<StickerItem> itemList, ArrayList<StickerInfo> arrayXmls) {
        Integer successCount;
        successCount = 0;
        int downloadFailStreak;
        // The metadata is reused while consecutive items share a set and reloaded only when the
        // set name changes.
        StickerBase cacheStickerSet = null;
        // Collects, sorted and without duplicates, each set that had at least one item downloaded,
        // for the completion update after the loop.
        TreeSet<String> finishedSets = new TreeSet<>();
        downloadFailStreak = 0;
        try {
            if (itemList.size() == 0) {
                return -2;
            }
            for (int index = 0; index < itemList.size(); index++) {
                StickerItem item = itemList.get(index);
                if (cacheStickerSet == null || !cacheStickerSet.set.equals(item.set)) {
                    cacheStickerSet = MessagePlusLegacyDaoHelper.getInstance(context).loadContentMetaBySet("sticker", item.set);
                }
                // The set's stored metadata is checked before every item, so a missing entry or
                // status CONTENT_STATUS_NO_DOWNLOAD ends the run with -2.
                if (cacheStickerSet == null || cacheStickerSet.status.equals("CONTENT_STATUS_NO_DOWNLOAD")) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("STICKER_STATUS", "CONTENT_STATUS_NO_DOWNLOAD");
                    contentValues.put("DOWNLOAD_PERCENT", 0);
                    MessageSyncHandler.getInstance().updateStickerData(context, StickerDataTable.getTableName(), contentValues, new String[]{"TYPE", "STICKER_SET"}, new String[]{"sticker", item.set}, item.set, true);
                    publishProgress(0, 0);
                    return -2;
                }
                if (cancelled) {
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("STICKER_STATUS", "CONTENT_STATUS_NO_DOWNLOAD");
                    contentValues.put("DOWNLOAD_PERCENT", 0);
                    MessageSyncHandler.getInstance().updateStickerData(context, StickerDataTable.getTableName(), contentValues, new String[]{"TYPE", "STICKER_SET"}, new String[]{"sticker", item.set}, item.set, true);
                    publishProgress(0, 0);
                    return 1;
                }
                // waitUntilAppVisible returning false ends the run with -1 after a 200 ms pause.
                if (!AppUtils.waitUntilAppVisible(context)) {
                    Thread.sleep(200);
                    ContentValues contentValues = new ContentValues();
                    contentValues.put("STICKER_STATUS", "CONTENT_STATUS_NO_DOWNLOAD");
                    contentValues.put("DOWNLOAD_PERCENT", 0);
                    MessageSyncHandler.getInstance().updateStickerData(context, StickerDataTable.getTableName(), contentValues, new String[]{"TYPE", "STICKER_SET"}, new String[]{"sticker", item.set}, item.set, true);
                    publishProgress(0, 0);
                    return -1;
                }
                // The target file is the sticker directory plus the last URL segment:
                // ".../pack/a.zip" becomes dir + "a.zip"; with no slash, lastIndexOf gives -1 and
                // the whole URL is used.
                String folderName = FileUtils.getStickerDir(context);
                int substringIndex = item.url.lastIndexOf("/");
                String targetFile = folderName + item.url.substring(substringIndex + 1);
                // The shared status map marks this item as downloading; the finally block removes
                // the key again for every item in the list.
                DynamicData.contentDownloadStatus.put(item.buildKey(), "CONTENT_STATUS_DOWNLOADING");
                // If visibility or the cancel flag fails this second check, the item is counted as
                // neither success nor failure and the loop moves on, leaving the stop to the next
                // item's checks.
                if (AppUtils.waitUntilAppVisible(context) && !cancelled) {
                    // Only status 200 counts as success; any other code goes to the failure
                    // branch.
                    if (ImageFileUtil.postAndDownloadFile(item.url, targetFile, null) == 200) {
                        File extractedFile = new File(targetFile);
                        // 將所有檔案解壓縮到指定目錄下
                        StringUtils.unzip(extractedFile, extractedFile.getParentFile(), null);
                        MessagePlusLegacyDaoHelper.getInstance(context).updateContentDownloadStatus(item.type, item.id, "Y");
                        item.isDownloadOk = "Y";

                        // Progress carries the running success count with total 0, so the listener
                        // gets onProgress without a new onStart.
                        successCount++;
                        publishProgress(successCount, 0);
                        finishedSets.add(item.set);
                    } else {
                        // 下載失敗，挪到後面
                        if (itemList.size() > 0) {
                            // The failed item is inserted just before the last element, so the
                            // list grows and the loop meets it again later: a failure of A in [A,
                            // B, C] gives [A, B, A, C].
                            itemList.add(itemList.size() - 1, item);
                        }
                        // The counter is not reset by a success, so it counts every failure of the
                        // run; the 20th ends it with -3.
                        downloadFailStreak++;
                        if (downloadFailStreak == 20) {
                            ContentValues contentValues = new ContentValues();
                            contentValues.put("STICKER_STATUS", "CONTENT_STATUS_NO_DOWNLOAD");
                            contentValues.put("DOWNLOAD_PERCENT", 0);
                            MessageSyncHandler.getInstance().updateStickerData(context, StickerDataTable.getTableName(), contentValues, new String[]{"TYPE", "STICKER_SET"}, new String[]{"sticker", item.set}, item.set, true);
                            publishProgress(0, 0);
                            return -3;
                        }
                    }
                }
            }
            // Each set that had a success is marked completed at 100 percent and recorded as
            // downloaded in preferences.
            for (String set : finishedSets) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("STICKER_STATUS", "CONTENT_STATUS_COMPLETED");
                contentValues.put("DOWNLOAD_PERCENT", 100);
                MessageSyncHandler.getInstance().updateStickerData(context, StickerDataTable.getTableName(), contentValues, new String[]{"TYPE", "STICKER_SET"}, new String[]{"sticker", set}, set, true);
                StickerDownloadStatusPreferences.getInstance(context).setStickerDownloaded(set, true);
            }

            // The resource XML rows for every loaded entry are deleted with "0" once the queue has
            // finished.
            for (StickerInfo info : arrayXmls) {
                MessagePlusLegacyDaoHelper.getInstance(context).deleteResource_XMLS(context, "sticker", info.set, "0");
            }
            DynamicData.isUserDownloadNow = false;
            ChatMediaUtils.startUnDownloadCheck(context);
            return 0;
        } catch (Exception e) {
        } finally {
            DynamicData.isUserDownloadNow = false;
            try {
                for (int i = 0; i < itemList.size(); i++) {
                    StickerItem item = itemList.get(i);
                    DynamicData.contentDownloadStatus.remove(item.buildKey());
                }
            } catch (Exception ignored) {
            }
        }
        // Reached only after an exception in the loop, which the empty catch has absorbed.
        return -3;
    }

}
