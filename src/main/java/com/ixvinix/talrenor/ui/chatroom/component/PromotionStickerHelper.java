/*
 * Runs the check for promotion stickers and handles how it ends. checkPromotionSticker starts a
 * PromotionJobDispatcher on the thread pool and gives it a callback that holds this helper. The
 * checking flag stops a second check from starting while one is running. finishPromotionDownload
 * ends a check: it marks the promotion rows complete, stores the promotion orders and deletes
 * queued content that no other sticker set uses, then tells the listener. release stops the
 * helper; if a check is still running, it deletes the temporary promotion rows.
 */
package com.ixvinix.talrenor.ui.chatroom.component;

import android.content.ContentValues;
import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import app.util.PrefEdits;
import com.ixvinix.talrenor.dao.main.MessagePlusLegacyDaoHelper;
import com.ixvinix.talrenor.dao.sticker.StickerDao;
import com.ixvinix.talrenor.dbinfo.sticker.StickerDataTable;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.global.ui.activity.MessagePlus;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.keypad.listener.PromotionJobDispatcher;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerModel;

import app.message.sync.MessageSyncHandler;

public class PromotionStickerHelper {

    public final Context context;

    /**
     * Set to true when a check starts. It goes back to false only in finishPromotionDownload or
     * release.
     */
    public boolean checking = false;
    public final PromotionJobCallback jobListener = new PromotionJobCallback(this);
    public OnPromotionStickerEventListener listener;

    public PromotionStickerHelper(Context context, OnPromotionStickerEventListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void checkPromotionSticker() {
        try {

            if (checking) {
                return;
            }

            checking = true;
            PromotionJobDispatcher promotionJobDispatcher = new PromotionJobDispatcher(context, jobListener);
            promotionJobDispatcher.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
        } catch (Exception ex) {
        }
    }

    public void release() {

        listener = null;

        if (checking) {
            MessageSyncHandler.getInstance();
            // Remove the temporary promotion sticker set.
            String tableName = StickerDataTable.getTableName();
            // Matches the rows whose STICKER_SET column is "promotion".
            String[] whereColumns = {"STICKER_SET"};
            String[] whereValues = {"promotion"};
            try {
                StickerDao.getInstance().deleteStickerDataTable(context, tableName, whereColumns, whereValues, "promotion");
            } catch (Exception e) {
            }
            // The context has to be a MessagePlus activity here, because the sticker view model is
            // looked up through it.
            StickerModel.getViewModel((MessagePlus) context).getStickerNormal().clear();
            checking = false;
            // Clears the shared promotion-change flag so other code no longer treats the promotion
            // set as changed.
            DynamicData.isPromotionChange = false;
        }
    }

    /**
     * Clears the in-progress flags first, then updates the stored sticker data and notifies the
     * listener.
     */
    public static void finishPromotionDownload(PromotionStickerHelper promotionStickerHelper) {
        promotionStickerHelper.checking = false;
        DynamicData.isPromotionChange = false;

        MessageSyncHandler.getInstance();
        Context context = promotionStickerHelper.context;
        ContentValues values = new ContentValues();
        // Marks the rows whose TYPE and STICKER_SET are both "promotion" as completed at 100
        // percent.
        values.put("STICKER_STATUS", "CONTENT_STATUS_COMPLETED");
        values.put("DOWNLOAD_PERCENT", Integer.valueOf(100));
        int result = MessageSyncHandler.updateStickerData(context, StickerDataTable.getTableName(), values,
                new String[]{"TYPE", "STICKER_SET"}, new String[]{"promotion", "promotion"}, "promotion", true);

        // A result of -1 skips the preference updates and the content cleanup below, but the
        // listener is still notified.
        if (result != -1) {
            // The current promotion orders are cached in AppPreferences2.reservedString and also
            // written under PROMOTIONTEMPORDERS.
            String promotionOrders = AppPreferences2.reservedString = AppPreferences2.getPromotionOrders();
            PrefEdits.putString(AppPreferences2.preferences, "PROMOTIONTEMPORDERS", promotionOrders);

            // Delete promotion contents that are no longer used by any sticker set.
            Context helperContext = promotionStickerHelper.context;
            try {
                // The removal list is loaded from preferences only once. If nothing is stored yet,
                // an empty list is saved.
                if (AppPreferences2.promotionRemoveOrders == null) {
                    String storedOrders = AppPreferences2.preferences.getString("PROMOTIONREMOVEORDERS", null);
                    if (storedOrders == null) {
                        AppPreferences2.setPromotionRemoveOrders("");
                        storedOrders = "";
                    }
                    AppPreferences2.promotionRemoveOrders = storedOrders;
                }
                String removeOrders = AppPreferences2.promotionRemoveOrders;
                if (!TextUtils.isEmpty(removeOrders)) {
                    String[] contentIds;
                    // The list is a comma-separated set of content ids; for example, "a,b,c" gives
                    // three ids.
                    if (removeOrders.contains(",")) {
                        contentIds = removeOrders.split(",");
                    } else {
                        contentIds = new String[]{removeOrders};
                    }
                    StringBuilder remaining = new StringBuilder("");
                    // An id stays in the list only if no other set uses it and deleting it failed,
                    // so it is tried again next time. Ids that another set uses are removed from
                    // the list without deleting the content.
                    for (String contentId : contentIds) {
                        if (!MessagePlusLegacyDaoHelper.getInstance(helperContext).beUsedByOtherSet(contentId)
                                && !MessagePlusLegacyDaoHelper.getInstance(helperContext).deletePromotionContentByContentID(contentId)) {
                            remaining.append(contentId);
                            remaining.append(",");
                        }
                    }
                    if (TextUtils.isEmpty(remaining.toString())) {
                        AppPreferences2.setPromotionRemoveOrders("");
                    } else {
                        // Cuts the trailing comma; for example, a remaining "b,c," is stored as
                        // "b,c".
                        AppPreferences2.setPromotionRemoveOrders(remaining.substring(0, remaining.length() - 1));
                    }
                }
            } catch (Exception e) {
            }
            // The pending-download preference is cleared only when the sticker update succeeded.
            AppPreferences2.setPromotionUpdateDownloadPreference(false);
        }
        promotionStickerHelper.listener.showPromotionKeyPadWindow();
    }

    public interface OnPromotionStickerEventListener {
        void showPromotionKeyPadWindow();

        void showPromotionDownloadError();
    }
}
