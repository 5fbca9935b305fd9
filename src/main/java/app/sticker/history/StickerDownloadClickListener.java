/*
 * Click handler for the sticker download screen: type 0 acts as the back button, and any other
 * type starts downloading the set held in the fragment's downloadedSticker. The download path runs
 * a chain of checks, and each check can stop it either with a dialog or silently. When all pass,
 * it puts the fragment and the global DynamicData flag into the downloading state and hands the
 * work to a OneShotTaskThread built from this listener.
 */
package app.sticker.history;

import android.app.AlertDialog;
import android.app.Dialog;
import android.view.View;

import app.feedback.StorageMountChecker;
import app.util.AppUtils;
import app.webrtc.listener.OneShotTaskThread;
import com.talrenor.R;
import com.ixvinix.talrenor.global.component.DynamicData;
import com.ixvinix.talrenor.ui.sticker.component.stickerTransaction.StickerTransactionUploadUtil;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment;
import sticker.StickerSet;

import java.util.Calendar;
import app.dialog.DialogHelper;

public final class StickerDownloadClickListener implements View.OnClickListener {
    public final int type;
    public final StickerDownloadFragment fragment;

    public StickerDownloadClickListener(StickerDownloadFragment stickerDownloadFragment, int i) {
        this.type = i;
        this.fragment = stickerDownloadFragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.type) {
            case 0:
                this.fragment.onBackPressed();
                return;
            default:
                StickerDownloadFragment stickerDownloadFragment = this.fragment;
                // A false result from waitUntilAppVisible skips the whole download and shows the
                // no-network error dialog at the end instead.
                if (AppUtils.waitUntilAppVisible(stickerDownloadFragment.activity)) {
                    // The storage checker is created on first use and kept in previewState for
                    // later clicks; when storage is unavailable, the click returns without a
                    // dialog.
                    if (stickerDownloadFragment.previewState == null) {
                        stickerDownloadFragment.previewState = new StorageMountChecker(stickerDownloadFragment.activity);
                    }
                    if (!stickerDownloadFragment.previewState.isStorageAvailable()) {
                        return;
                    }
                    // downloadedSticker must already be set, which the preview listener does when
                    // the preview finishes loading; the expiry check below reads it directly.
                    StickerSet stickerSet = stickerDownloadFragment.downloadedSticker;
                    boolean isDateAfterDay = AppUtils.isDateAfterDay(Calendar.getInstance().getTime(), stickerSet.getExpireDate());
                    int chargedAndUpdated = "Y".equals(stickerDownloadFragment.downloadedSticker.isCharge) && stickerDownloadFragment.downloadedSticker.isUpdated ? 1 : 0;
                    // The expired message blocks only when the date check is true and the set is
                    // neither charged-and-updated nor hidden. For example, a hidden set past its
                    // date still goes on to the purchase step.
                    if (isDateAfterDay && chargedAndUpdated == 0 && !stickerDownloadFragment.downloadedSticker.isHide) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(stickerDownloadFragment.activity);
                        builder.setCancelable(true);
                        builder.setTitle(R.string.app_name);
                        builder.setMessage(R.string.stickerIsExpired);
                        DialogHelper.showWithPositiveButton(builder, R.string.confirm, null);
                        return;
                    }
                    // A charged set is bought from the store first; while the store leaves it
                    // unpaid, nothing is downloaded.
                    if (!StickerTransactionUploadUtil.recordPurchase(stickerDownloadFragment.activity, stickerSet)) {
                        AlertDialog.Builder builder = new AlertDialog.Builder(stickerDownloadFragment.activity);
                        builder.setCancelable(true);
                        builder.setTitle(R.string.app_name);
                        builder.setMessage(R.string.stickerSetCantDownload);
                        DialogHelper.showWithPositiveButton(builder, R.string.confirm, null);
                        return;
                    }
                    // These state changes happen before the thread starts, so the button row is
                    // gone and isDownloading is true while the work runs. The cancel dialog
                    // handler resets both flags.
                    stickerDownloadFragment.binding.buttonContainer.setVisibility(View.GONE);
                    DynamicData.isUserDownloadNow = true;
                    stickerDownloadFragment.isDownloading = true;
                    Dialog dialog = stickerDownloadFragment.progressDialog;
                    if (dialog != null) {
                        dialog.show();
                    }
                    new OneShotTaskThread(this).start();
                    return;
                }
                stickerDownloadFragment.showNoNetworkErrorDialog();
                return;
        }
    }
}
