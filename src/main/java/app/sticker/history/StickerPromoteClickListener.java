/*
 * Click handler for the recommend button of the sticker download screen. It either refuses with a
 * maximum-reached dialog or opens the promote screen for the set held in downloadedSticker.
 */
package app.sticker.history;

import android.app.AlertDialog;
import android.os.Bundle;
import android.view.View;

import app.util.CommonUtils2;
import com.talrenor.R;
import com.ixvinix.talrenor.preference.AppPreferences2;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerDownloadFragment;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerPromoteFragment;
import sticker.StickerSet;
import app.dialog.DialogHelper;

public final class StickerPromoteClickListener implements View.OnClickListener {
    public final StickerDownloadFragment fragment;

    public StickerPromoteClickListener(StickerDownloadFragment stickerDownloadFragment) {
        this.fragment = stickerDownloadFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        StickerDownloadFragment stickerDownloadFragment = this.fragment;
        StickerSet stickerSet = stickerDownloadFragment.downloadedSticker;
        // Only hidden sets are limited. The count stored under RECOMMEND_STICKER_COUNT_ plus
        // stickerSet.set, 0 when absent, is compared with the set's recommendCount. For example,
        // with recommendCount 3, a stored 3 shows the dialog and a stored 2 opens the screen; a
        // recommendCount of 0 always shows the dialog for a hidden set.
        if (stickerSet.isHide && AppPreferences2.preferences.getInt("RECOMMEND_STICKER_COUNT_" + stickerSet.set, 0) >= stickerDownloadFragment.downloadedSticker.recommendCount) {
            AlertDialog.Builder builder = new AlertDialog.Builder(stickerDownloadFragment.activity);
            builder.setCancelable(true);
            builder.setTitle(R.string.app_name);
            builder.setMessage(R.string.recommendStickerOverMax);
            DialogHelper.showWithPositiveButton(builder, R.string.confirm, null);
        } else {
            Bundle bundle = new Bundle();
            // The promote fragment receives the set through setStickSetData and the
            // BUNDLE_KEY_IS_STICKER_PROMOTE flag through the bundle passed to showFragment.
            bundle.putBoolean("BUNDLE_KEY_IS_STICKER_PROMOTE", true);
            StickerPromoteFragment stickerPromoteFragment = new StickerPromoteFragment();
            stickerPromoteFragment.setStickSetData(stickerDownloadFragment.downloadedSticker);
            CommonUtils2.showFragment(stickerDownloadFragment.getParentFragmentManager(), stickerPromoteFragment, R.id.fragmentArea, bundle);
        }
    }
}
