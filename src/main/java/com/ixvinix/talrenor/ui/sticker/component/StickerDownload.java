/*
 * Downloads a batch of stickers on a background thread, unzips each archive into the sticker
 * directory, and refreshes the sticker lists held by the screen's view model. While a sticker is
 * being fetched, its key is marked as downloading in the shared map
 * DynamicData.contentDownloadStatus. The key is removed again on success, on a non-200 reply and
 * on an exception, and the finally block clears the copied list's keys once more. The context must
 * be a MessagePlus activity, because it is cast to get the view model.
 */
package com.ixvinix.talrenor.ui.sticker.component;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.component.ImageFileUtil;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.ChatRoomPreferences;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel;

import app.account.ChatRoomManager;
import app.chat.notify.ChatMediaUtils;
import app.util.AppUtils;
import files.FileUtils;
import sticker.StickerItem;
import crypto.StringUtils;

import java.io.File;
import java.util.ArrayList;

public class StickerDownload extends Thread {

    public final Context context;
    public final ArrayList stickers;

    public StickerDownload(Context context, ArrayList<StickerItem> stickerArrayList) {
        this.context = context;
        // The shallow clone gives the thread its own list, so later changes to the caller's list
        // do not alter this iteration, though the StickerItem objects are shared.
        this.stickers = (ArrayList) stickerArrayList.clone();
    }

    @Override
    public void run() {
        try {
            if (stickers == null || stickers.size() == 0) {
                return;
            }

            // If the app does not become visible, nothing has been marked yet and the thread ends
            // without downloading.
            if (!AppUtils.waitUntilAppVisible(context)) {
                try {
                    // Sleep for 200 ms
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    // interrupted; pending statuses are cleared below
                }
                return;
            }

            // A context that is not a MessagePlus throws here, and the outer catch ends the whole
            // batch.
            StickerModel model = StickerModel.getViewModel((MessagePlus) context);

            for (int i = 0; i < stickers.size(); i++) {
                StickerItem sticker = (StickerItem) stickers.get(i);
                // Null entries and entries without a set are skipped and never marked as
                // downloading.
                if (sticker == null || TextUtils.isEmpty(sticker.set)) {
                    continue;
                }
                try {

                // The local file name is the last URL segment. For example, ".../pack/abc.zip"
                // becomes the sticker directory plus "abc.zip". A null url throws and skips
                // this sticker.
                String filePathName = FileUtils.getStickerDirectory(context) + sticker.url.substring(sticker.url.lastIndexOf("/") + 1);
                String key = sticker.buildKey();
                // The mark is set before the network call, so every path below removes it again.
                DynamicData.contentDownloadStatus.put(key, "CONTENT_STATUS_DOWNLOADING");

                long timeStart = System.currentTimeMillis();
                // Only HTTP 200 counts as success; any other code just clears the mark and leaves
                // the file unzipped.
                int httpCode = ImageFileUtil.postAndDownloadFile(sticker.url, filePathName, null);
                if (httpCode == 200) {
                    File file = new File(filePathName);
                    // The archive is extracted into its own directory, the sticker directory.
                    StringUtils.unzip(file, file.getParentFile(), null);

                    // The download flag is saved to the database by type and id before the
                    // in-memory lists are refreshed.
                    MessagePlusLegacyDaoHelper.getInstance(context).updateContentDownloadStatus(sticker.type, sticker.id, "Y");

                    long timeEnd = System.currentTimeMillis();
                    sticker.isDownloadOk = "Y";
                    DynamicData.contentDownloadStatus.remove(sticker.buildKey());

                    //將已更新而isDownloadOk為'Y'的sticker移到正常清單
                    model.getTotalSticker().remove(sticker.buildSetAndId());
                    // Each cached entry is removed just before the matching load call: the total
                    // list by set and id, the normal and sound lists by text and id.
                    MessagePlusLegacyDaoHelper.getInstance(context).loadStickerById(context, sticker.set, sticker.id, false);
                    model.getStickerNormal().remove(sticker.text);
                    model.getStickerSoundsContent().remove(sticker.id);
                    MessagePlusLegacyDaoHelper.getInstance(context).loadStickerByText(context, sticker.text, true);

                    String chatRoomId = ChatRoomPreferences.getInstance(context).getCurrentChatRoomId();
                    // The sticker is preloaded only when the saved current room id resolves to a
                    // room.
                    if (ChatRoomManager.getInstance().getRoomById(context, chatRoomId) != null) {
                        ChatMediaUtils.preloadSticker(context, sticker.text);
                    }

                } else {
                    DynamicData.contentDownloadStatus.remove(sticker.buildKey());
                }
                } catch (Exception ex) {
                    // A failure affects only this sticker; the loop goes on with the next one.
                    Log.w("StickerDownload", "Sticker download failed", ex);
                    DynamicData.contentDownloadStatus.remove(sticker.buildKey());
                }
            }

        } catch (Exception ex) {
            // ignored; pending statuses are cleared below
        } finally {
            if (stickers != null) {
                try {
                    for (int i = 0; i < stickers.size(); i++) {
                        StickerItem sticker = (StickerItem) stickers.get(i);
                        // A null entry throws here, and the catch stops clearing the remaining
                        // keys.
                        DynamicData.contentDownloadStatus.remove(sticker.buildKey());
                    }
                } catch (Exception ex) {
                    // ignored
                }
            }
        }
    }
}
