/*
 * Handles the send button on the sticker promote screen by checking its inputs in order: at least
 * one selected target, then app visibility through AppUtils.waitUntilAppVisible, then a non-empty
 * message. An empty message opens a confirm dialog whose positive button,
 * DefaultTextDialogListener, records the recommendation with the default text. A typed message is
 * recorded directly through StickerPromoteFragment.recordRecommend.
 */
package app.sticker.history;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;

import com.talrenor.R;
import com.ixvinix.talrenor.ui.sticker.fragment.StickerPromoteFragment;
import app.util.AppUtils;

import java.util.List;
import app.dialog.DialogHelper;

public final class PromoteSendListener implements View.OnClickListener {
    public final StickerPromoteFragment fragment;

    public PromoteSendListener(StickerPromoteFragment stickerPromoteFragment) {
        this.fragment = stickerPromoteFragment;
    }

    @Override
    public final void onClick(View view) {
        StickerPromoteFragment stickerPromoteFragment = this.fragment;
        List targetList = stickerPromoteFragment.getTargetList();
        // A null or empty target list shows the choose-friends alert, and nothing else runs.
        if (targetList != null && targetList.size() > 0) {
            // A false result shows a cancelable no-network alert whose confirm button has no
            // listener, and nothing is recorded.
            if (!AppUtils.waitUntilAppVisible(stickerPromoteFragment.activity)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(stickerPromoteFragment.activity);
                builder.setCancelable(true);
                builder.setTitle(R.string.app_name);
                builder.setMessage(R.string.noNetwork);
                DialogHelper.showWithPositiveButton(builder, R.string.confirm, (DialogInterface.OnClickListener) null);
            } else if (TextUtils.isEmpty(stickerPromoteFragment.binding.etMessage.getEditableText().toString())) {
                new AlertDialog.Builder(stickerPromoteFragment.activity).setTitle(R.string.app_name).setMessage(R.string.sticker_recommend_empty_msg).setNegativeButton(R.string.cancel, (DialogInterface.OnClickListener) null).setPositiveButton(R.string.confirm, new DefaultTextDialogListener(this)).create().show();
            } else {
                StickerPromoteFragment.recordRecommend(stickerPromoteFragment, stickerPromoteFragment.binding.etMessage.getEditableText().toString());
            }
        } else {
            stickerPromoteFragment.showAlertDialog(R.string.ChoseFriendSMin);
        }
    }
}
