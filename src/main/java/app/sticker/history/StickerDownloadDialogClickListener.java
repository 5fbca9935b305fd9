/*
 * Dialog button handler for the sticker download screen. Type 0 cancels a running download: it
 * stops the downloader, clears the fragment's and the global downloading flags, removes what the
 * download left in the database when the set is not recorded as downloaded, and returns to the
 * store. Any other type behaves like the back button. The download state is read first from
 * StickerDownloadStatusPreferences and, when that gives no positive answer, from the content
 * metadata loaded through MessagePlusLegacyDaoHelper.
 */
package app.sticker.history;

import android.app.Activity;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.text.TextUtils;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.dao.sticker.StickerDao;
import com.ixvinix.talrenor.dbinfo.sticker.StickerDataTable;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.preference.StickerDownloadStatusPreferences;
import com.ixvinix.talrenor.ui.sticker.component.StickerDownloader;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment;

import sticker.StickerBase;
import app.message.sync.MessageSyncHandler;

public final class StickerDownloadDialogClickListener implements DialogInterface.OnClickListener {
    public final int type;
    public final StickerDownloadFragment fragment;

    public StickerDownloadDialogClickListener(StickerDownloadFragment stickerDownloadFragment, int i) {
        this.type = i;
        this.fragment = stickerDownloadFragment;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialogInterface, int i) {
        int type = this.type;
        StickerDownloadFragment stickerDownloadFragment = this.fragment;
        switch (type) {
            case 0:
                StickerDownloader stickerDownloader = stickerDownloadFragment.downloader;
                if (stickerDownloader != null) {
                    stickerDownloader.cancelDownload();
                }
                stickerDownloadFragment.isDownloading = false;
                DynamicData.isUserDownloadNow = false;
                StickerBase stickerSet = stickerDownloadFragment.downloadedSticker;
                if (stickerSet != null) {
                    String set = stickerSet.set;
                    // isDownloaded starts true, so any exception from the preference or metadata
                    // lookup keeps the stored sticker data and skips the cleanup below.
                    boolean isDownloaded = true;
                    try {
                        StickerDownloadStatusPreferences statusPreferences = StickerDownloadStatusPreferences.getInstance(stickerDownloadFragment.activity);
                        statusPreferences.getClass();
                        String string = statusPreferences.preferences.getString(set + "IS_STICKER_DOWNLOADED", null);
                        // The metadata is consulted only when the preference value is empty,
                        // missing or not "true". For example, a value of "true" keeps isDownloaded
                        // true. With no value, a metadata status of CONTENT_STATUS_DOWNLOADING or
                        // CONTENT_STATUS_NO_DOWNLOAD sets it false, and any other status counts as
                        // downloaded.
                        if (!TextUtils.isEmpty(string) ? !Boolean.parseBoolean(string) : true) {
                            StickerBase contentMeta = MessagePlusLegacyDaoHelper.getInstance(stickerDownloadFragment.activity).loadContentMetaBySet("sticker", set);
                            isDownloaded = contentMeta.status.equals("CONTENT_STATUS_NO_DOWNLOAD") ? false
                                    : !contentMeta.status.equals("CONTENT_STATUS_DOWNLOADING");
                        }
                    } catch (Exception e) {
                    }
                    if (!isDownloaded) {
                        // The cleanup first resets the set's row, matched by TYPE "sticker" and
                        // STICKER_SET, to CONTENT_STATUS_NO_DOWNLOAD with 0 percent. It then
                        // deletes the set's rows from the sticker data table, deletes its
                        // stickers, and finally clears the cached sticker set list.
                        ContentValues contentValues = new ContentValues();
                        contentValues.put("STICKER_STATUS", "CONTENT_STATUS_NO_DOWNLOAD");
                        contentValues.put("DOWNLOAD_PERCENT", (Integer) 0);
                        MessageSyncHandler updateHandler = MessageSyncHandler.getInstance();
                        Activity activity = stickerDownloadFragment.activity;
                        String tableName = StickerDataTable.getTableName();
                        String[] updateColumns = {"TYPE", "STICKER_SET"};
                        String[] updateArgs = new String[2];
                        updateArgs[0] = "sticker";
                        String updateSet = updateArgs[1] = stickerDownloadFragment.downloadedSticker.set;
                        updateHandler.getClass();
                        MessageSyncHandler.updateStickerData(activity, tableName, contentValues, updateColumns, updateArgs, updateSet, true);
                        MessageSyncHandler deleteTableHandler = MessageSyncHandler.getInstance();
                        Activity deleteTableActivity = stickerDownloadFragment.activity;
                        String deleteTableName = StickerDataTable.getTableName();
                        String[] deleteColumns = {"STICKER_SET"};
                        String[] deleteArgs = new String[1];
                        String deleteSet = deleteArgs[0] = stickerDownloadFragment.downloadedSticker.set;
                        deleteTableHandler.getClass();
                        // Each delete catches its own exception, so a failure in one still lets
                        // the next delete and the cache clear run.
                        try {
                            StickerDao.getInstance().deleteStickerDataTable(deleteTableActivity, deleteTableName, deleteColumns, deleteArgs, deleteSet);
                        } catch (Exception e) {
                        }
                        MessageSyncHandler deleteSetHandler = MessageSyncHandler.getInstance();
                        Activity deleteSetActivity = stickerDownloadFragment.activity;
                        String stickerSetToDelete = stickerDownloadFragment.downloadedSticker.set;
                        deleteSetHandler.getClass();
                        try {
                            StickerDao.getInstance().deleteStickerBySet(deleteSetActivity, stickerSetToDelete);
                        } catch (Exception e) {
                        }
                        MessagePlusLegacyDaoHelper.getInstance(stickerDownloadFragment.activity).clearStickerSetDataListCache();
                    }
                }
                // backToStore runs whether or not anything was cleaned up, including when no set
                // was loaded.
                stickerDownloadFragment.backToStore();
                return;
            default:
                stickerDownloadFragment.onBackPressed();
                return;
        }
    }
}
