/*
 * Listener for the promotion sticker download run by PromotionStickerHelper. On success it hands
 * off to the helper's finishing step. On error it marks the promotion as needing an update,
 * deletes the stored promotion sticker rows, clears the normal sticker list in the view model,
 * resets the checking flags and has the helper's listener show the download error. Exceptions in
 * either path are caught and dropped, and the total download count is ignored.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.Context;

import com.ixvinix.talrenor.dao.sticker.StickerDao;
import com.ixvinix.talrenor.dbinfo.sticker.StickerDataTable;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel;

import app.message.sync.MessageSyncHandler;

public final class PromotionJobCallback implements OnPromotionJobListener {
    public final PromotionStickerHelper helper;

    public PromotionJobCallback(PromotionStickerHelper helper) {
        this.helper = helper;
    }

    @Override
    public final void onComplete() {
        try {
            PromotionStickerHelper.finishPromotionDownload(helper);
        } catch (Exception e) {
        }
    }

    @Override
    public final void onError() {
        PromotionStickerHelper helper = this.helper;
        try {
            // Set before the cleanup steps, so the flag stays set even if one of them throws.
            AppPreferences2.setNeedUpdatePromotion(true);
            MessageSyncHandler instance = MessageSyncHandler.getInstance();
            Context context = helper.context;
            String tableName = StickerDataTable.getTableName();
            String[] columns = {"STICKER_SET"};
            String[] values = {"promotion"};
            // The delete has its own catch, so a failed delete still lets the list clearing, flag
            // resets and error display run.
            try {
                StickerDao.getInstance().deleteStickerDataTable(context, tableName, columns, values, "promotion");
            } catch (Exception e) {
            }
            // The context must be a MessagePlus; otherwise the cast throws and the outer catch
            // skips the remaining steps.
            StickerModel.getViewModel((MessagePlus) context).getStickerNormal().clear();
            helper.checking = false;
            DynamicData.isPromotionChange = false;
            helper.listener.showPromotionDownloadError();
        } catch (Exception e) {
        }
    }

    @Override
    public final void setTotalDownloadNumber(int number) {
    }
}
