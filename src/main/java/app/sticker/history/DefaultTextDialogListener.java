/*
 * Handles the positive button of the empty-message dialog by recording the recommendation with the
 * default recommend text from resources, then dismissing the dialog. It reaches the promote
 * fragment through the PromoteSendListener that created it.
 */
package app.sticker.history;

import android.content.DialogInterface;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerPromoteFragment;

public final class DefaultTextDialogListener implements DialogInterface.OnClickListener {
    public final PromoteSendListener promoteFragment;

    public DefaultTextDialogListener(PromoteSendListener promoteSendListener) {
        this.promoteFragment = promoteSendListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        StickerPromoteFragment stickerPromoteFragment = this.promoteFragment.fragment;
        StickerPromoteFragment.recordRecommend(stickerPromoteFragment, stickerPromoteFragment.activity.getString(R.string.recommendStickerDefaultText));
        dialogInterface.dismiss();
    }
}
