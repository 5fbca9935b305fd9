/*
 * Callback run when the preview images of a sticker set have loaded. It stores the set and both
 * bitmaps in the download fragment and sets up the preview images, the download button and the
 * recommend button. Two flags drive the layout: expiredFlag marks a set past expiry that is
 * neither charged-and-updated nor hidden, and unavailableFlag marks a null set or one whose
 * combineTaborder is -4. Either flag shows the sticker_preview_bye image and a disabled download
 * button. The download click listener later reads the downloadedSticker stored here.
 */
package app.sticker.history;

import android.app.Activity;
import android.graphics.Bitmap;
import android.view.View;

import app.util.AppUtils;
import com.talrenor.R;
import com.ixvinix.talrenor.dao.sticker.StickerDao;
import com.ixvinix.talrenor.ui.chatroom.component.SecureBitmapDrawable;
import com.ixvinix.talrenor.ui.sticker.component.DownloadPreviewBitmapTask;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment;
import sticker.StickerSet;
import app.message.sync.MessageSyncHandler;

import java.math.BigDecimal;
import java.util.Calendar;

public final class StickerPreviewListener implements DownloadPreviewBitmapTask.OnDownloadPreviewListener {
    public final StickerDownloadFragment fragment;

    public StickerPreviewListener(StickerDownloadFragment stickerDownloadFragment) {
        this.fragment = stickerDownloadFragment;
    }

    @Override // com.ixvinix.talrenor.ui.sticker.component.DownloadPreviewBitmapTask.OnDownloadPreviewListener
    public final void onComplete(StickerSet stickerSet, Bitmap previewBitmap, Bitmap thumbnailBitmap) {
        StickerDownloadFragment stickerDownloadFragment = this.fragment;
        // If the fragment was detached, or its view destroyed, while the preview loaded, it is
        // left untouched and nothing is stored.
        if (!stickerDownloadFragment.isAdded() || stickerDownloadFragment.binding == null) {
            return;
        }
        stickerDownloadFragment.downloadedSticker = stickerSet;
        boolean recommendEnabled = false;
        int expiredFlag;
        boolean isExpired;
        int unavailableFlag;
        if (stickerSet != null) {
            MessageSyncHandler syncHandler = MessageSyncHandler.getInstance();
            Activity activity = stickerDownloadFragment.activity;
            StickerSet currentSet = stickerDownloadFragment.downloadedSticker;
            syncHandler.getClass();
            try {
                // Any exception from the purchase-history check is swallowed, so the flags below
                // are still computed when it fails.
                StickerDao.getInstance().checkPurchaseHistoryByOneStickerSet(activity, currentSet);
            } catch (Exception e) {
            }
            int chargedAndUpdated = "Y".equals(stickerDownloadFragment.downloadedSticker.isCharge) && stickerDownloadFragment.downloadedSticker.isUpdated ? 1 : 0;
            if (AppUtils.isStickerSetExpired(stickerDownloadFragment.downloadedSticker) && chargedAndUpdated == 0 && !stickerDownloadFragment.downloadedSticker.isHide) {
                expiredFlag = 1;
            } else {
                expiredFlag = 0;
            }
            isExpired = AppUtils.isStickerSetExpired(stickerDownloadFragment.downloadedSticker);
            if (stickerDownloadFragment.downloadedSticker.combineTaborder == -4) {
                unavailableFlag = 1;
            } else {
                unavailableFlag = 0;
            }
        } else {
            // A null set counts as unavailable but not expired, so the images and both buttons
            // take their disabled forms.
            unavailableFlag = 1;
            expiredFlag = 0;
            isExpired = false;
        }
        if (expiredFlag != 0 || unavailableFlag != 0) {
            stickerDownloadFragment.binding.imageTopPreview.setImageResource(R.drawable.sticker_preview_bye);
            stickerDownloadFragment.binding.imageBottomPreview.setImageBitmap(null);
        } else {
            // Each bitmap is wrapped in a SecureBitmapDrawable with the activity's resources
            // rather than set on the view directly.
            stickerDownloadFragment.binding.imageTopPreview.setImageDrawable(new SecureBitmapDrawable(stickerDownloadFragment.activity.getResources(), previewBitmap));
            stickerDownloadFragment.binding.imageBottomPreview.setImageDrawable(new SecureBitmapDrawable(stickerDownloadFragment.activity.getResources(), thumbnailBitmap));
        }
        // The bitmaps are kept on the fragment even when the bye image is shown in their place.
        stickerDownloadFragment.previewBitmap = previewBitmap;
        stickerDownloadFragment.thumbnailBitmap = thumbnailBitmap;
        stickerDownloadFragment.binding.waitForLoading.setVisibility(View.GONE);
        boolean isDownloadButtonEnable = StickerDownloadFragment.isDownloadButtonEnable(stickerDownloadFragment.downloadedSticker);
        if (expiredFlag != 0 || unavailableFlag != 0) {
            stickerDownloadFragment.binding.btnDownload.setEnabled(false);
            stickerDownloadFragment.binding.btnDownload.setText(stickerDownloadFragment.activity.getString(R.string.stickerSetCantDownload));
            stickerDownloadFragment.binding.btnDownload.setBackgroundResource(R.drawable.std_btn_green1_dis);
        } else {
            // With neither flag set, isDownloadButtonEnable alone decides whether the button is
            // enabled. The text then depends on isCharge and isUpdated: a charged set already
            // updated shows the can-download text on green, a charged set not yet updated shows
            // its price on orange, and a free set shows the downloadable text.
            stickerDownloadFragment.binding.btnDownload.setEnabled(isDownloadButtonEnable);
            if (isDownloadButtonEnable) {
                if (stickerDownloadFragment.downloadedSticker.isCharge.equals("Y")) {
                    // The price is shown in full, without trailing zeros, for example 30.9 as "NT$30.9".
                    stickerDownloadFragment.binding.btnDownload.setText(stickerDownloadFragment.downloadedSticker.isUpdated
                            ? stickerDownloadFragment.activity.getString(R.string.stickerCanDownload)
                            : "NT$" + new BigDecimal(String.valueOf(stickerDownloadFragment.downloadedSticker.price)).stripTrailingZeros().toPlainString());
                    stickerDownloadFragment.binding.btnDownload.setBackgroundResource(stickerDownloadFragment.downloadedSticker.isUpdated ? R.drawable.std_btn_green1 : R.drawable.std_btn_orange2);
                } else {
                    stickerDownloadFragment.binding.btnDownload.setText(stickerDownloadFragment.activity.getString(R.string.stickerSetDownloadable));
                    stickerDownloadFragment.binding.btnDownload.setBackgroundResource(R.drawable.yes_btn_bg);
                }
            } else {
                // A disabled button reads "downloaded" when the set reports a completed download
                // and "can't download" otherwise.
                if (stickerDownloadFragment.downloadedSticker.isDownloadCompleted()) {
                    stickerDownloadFragment.binding.btnDownload.setText(stickerDownloadFragment.activity.getString(R.string.stickerSetDownloaded));
                } else {
                    stickerDownloadFragment.binding.btnDownload.setText(stickerDownloadFragment.activity.getString(R.string.stickerSetCantDownload));
                }
                stickerDownloadFragment.binding.btnDownload.setBackgroundResource(R.drawable.std_btn_green1_dis);
            }
        }
        // The recommend button uses the raw expiry result, not expiredFlag, so an expired set is
        // never recommendable, even when it is charged-and-updated or hidden.
        if (!isExpired && unavailableFlag == 0) {
            StickerSet recommendSet = stickerDownloadFragment.downloadedSticker;
            boolean isDateAfterDay = AppUtils.isDateAfterDay(Calendar.getInstance().getTime(), recommendSet.getExpireDate());
            int chargedAndUpdated = "Y".equals(recommendSet.isCharge) && recommendSet.isUpdated ? 1 : 0;
            // The condition reduces to: not hidden, and either the date check is false or the set
            // is charged-and-updated. For example, an unhidden charged-and-updated set is enabled
            // whatever the date, and a hidden set is always disabled.
            if (!isDateAfterDay || chargedAndUpdated != 0 || recommendSet.isHide) {
                recommendEnabled = !recommendSet.isHide;
            }
            stickerDownloadFragment.binding.btnRecommand.setEnabled(recommendEnabled);
            stickerDownloadFragment.binding.btnRecommand.setBackgroundResource(recommendEnabled ? R.drawable.yes_btn_bg : R.drawable.std_btn_green2_dis);
            return;
        }
        stickerDownloadFragment.binding.btnRecommand.setEnabled(false);
        stickerDownloadFragment.binding.btnRecommand.setBackgroundResource(R.drawable.std_btn_green2_dis);
    }
}
